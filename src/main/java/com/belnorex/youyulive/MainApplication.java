/*
 * Sets up app-wide helpers once at process start and turns connectivity broadcasts into EventBus
 * events. initSDK is called separately from an activity. It reads the SDK settings from the
 * manifest meta-data, then creates the SDK, sets the WeChat id and starts initialisation. It
 * reports the outcome through a three-value callback.
 */
package com.belnorex.youyulive;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galbelix.exports.SdkInitSetting;
import com.galbelix.exports.SdkManager;
import com.galbelix.exports.share.ShareUtils;
import com.belnorex.bean.MessageEvent;
import com.belnorex.listener.CALLBACK2;
import com.belnorex.rn_update.RnUpdateLogic;
import com.belnorex.utils.AppFrontBackHelper;
import com.belnorex.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsHelper.init(this);
        RnUpdateLogic.ins().init(this);
        ShareUtils.initWithMetaData(this);
        //前后台切换监听
        AppFrontBackHelper.getInstance().register(this);
        //网络变化监听
        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 网络变化时发送 MessageNetInfo，data 为当前是否有可用网络
     */
    private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A null active network counts as offline, so data is false both with no network and
            // with one still connecting.
            boolean connected = info != null && info.isConnected();
            // Every connectivity broadcast posts an event, even when the state is the same as
            // before.
            EventBus.getDefault().post(new MessageEvent("MessageNetInfo", connected));
        }
    };

    /**
     * 初始化SDK：渠道号、AppKey、SDK地址和微信AppId取自 manifest 的 meta-data。
     * 回调参数：是否成功(code == 200)、code、msg
     */
    public static void initSDK(Activity activity, CALLBACK2<Object, String> callback) {
        SdkInitSetting setting = new SdkInitSetting();
        String wxAppId = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            setting.setChannelId(appInfo.metaData.getString("SDK_CHANNEL_ID"));
            setting.setAppKey(appInfo.metaData.getString("SDK_APP_KEY"));
            setting.setSDKUrl(appInfo.metaData.getString("SDK_URL"));
            wxAppId = appInfo.metaData.getString("WX_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SdkManager.defaultSDK().Create(activity, setting);
        SdkManager.defaultSDK().initWX(wxAppId);
        // Adapts the SDK's (code, msg) answer: code 200 gives run(true, 200, msg) and code 0 gives
        // run(false, 0, msg).
        SdkManager.defaultSDK().initSDK((code, msg) -> callback.run(code == 200, code, msg));
    }
}

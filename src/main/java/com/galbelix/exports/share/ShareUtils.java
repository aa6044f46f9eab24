/*
 * Static entry point for sharing. Each public shareX call checks its arguments and stores the
 * target, action, payload and listener in static fields. share() then checks the config, builds a
 * fresh ShareInstance for the target and dispatches on the stored action. init or initWithMetaData
 * must run first, or every share is refused as config invalid. Because all this state is static, a
 * second share started before the first reports back replaces both the listener and the instance
 * that onActivityResult forwards to.
 */
package com.galbelix.exports.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.galbelix.exports.sdk.SDKCallBackListener;

/**
 * 分享工具类
 */

public class ShareUtils {

    private static final String TAG = "ShareUtils";

    /**
     * Result codes sent to the listener: 0 for success, and negative values for cancel, SDK error
     * and refusal by this code (bad arguments, invalid config or unsupported content).
     */
    public static final int SHARE_CANCEL = -1;
    public static final int SHARE_OK = 0;
    public static final int SHARE_ERROR = -2;
    public static final int SHARE_REFUSE = -3;


    /**
     * Internal action codes, stored in curAction, that pick which ShareInstance method share()
     * calls.
     */
    public static final int SHARE_ACTION_TEXT = 1001;
    public static final int SHARE_ACTION_IMAGE = 1002;
    public static final int SHARE_ACTION_MEDIA = 1003;
    public static final int SHARE_ACTION_AUDIO = 1004;

    private static ShareType curType;
    private static int curAction;
    public static SDKCallBackListener callback;
    private static ShareInstance mInstance;
    public static ShareConfig mConfig;

    private static String mText;
    /**
     * Holds the image path for image shares and the cover for media shares.
     */
    private static String mImage;
    private static String mAudio;
    private static String mTitle;
    private static String mSummary;
    private static String mUrl;


    public static void init(ShareConfig config) {
        mConfig = config;
    }

    public static void initWithMetaData(Context context) {

        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            // QQ and Weibo ids are read as integer meta-data, and the WeChat id, scope and
            // redirect URL as strings. A missing entry becomes "0" or an empty string, which
            // ShareConfig.isEmpty treats as unset.
            String qq_id = String.valueOf(appInfo.metaData.getInt("QQ_APPID", 0));

            String wx_id = String.valueOf(appInfo.metaData.getString("WX_APPID", ""));

            String weibo_id = String.valueOf(appInfo.metaData.getInt("WEIBO_APPID", 0));

            String weibo_scope = String.valueOf(appInfo.metaData.getString("WEIBO_SCOPE", ""));

            String weibo_url = String.valueOf(appInfo.metaData.getString("WEIBO_REDIRECT_URL", ""));

            ShareConfig config = new ShareConfig();
            config.setQqAppid(qq_id).setWxAppid(wx_id).setWbAppid(weibo_id)
                    .setWbScope(weibo_scope).setWbRedirectUrl(weibo_url);
            // mConfig is only replaced when the package lookup succeeds. On failure the earlier
            // config, possibly null, stays in place.
            mConfig = config;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private static void share(Activity activity) {
        // curType is non-null here, because every public caller rejects a null type before
        // calling.
        if (mConfig == null || mConfig.isInvalid(curType)) {
            Log.e(TAG, curType.toString() + " config invalid!");
            callback.callBack(SHARE_REFUSE, curType.toString() + " config invalid!");
            return;
        }
        // A new instance is created on every share and replaces mInstance, even when the readiness
        // check below then fails. This means onActivityResult reaches the target of the latest
        // share.
        mInstance = getShareInstance(curType, activity);
        if (mInstance == null || !mInstance.isInitialized()) {
            Log.e(TAG, curType.toString() + " don't initialized!");
            callback.callBack(SHARE_REFUSE, curType.toString() + " don't initialized!");
            return;
        }

        // Only the four constants set by the public methods reach here. Any other value would
        // return without a callback.
        switch (curAction) {
            case SHARE_ACTION_TEXT:
                mInstance.shareText(activity, mText);
                break;
            case SHARE_ACTION_IMAGE:
                mInstance.shareImage(activity, mImage);
                break;
            case SHARE_ACTION_MEDIA:
                mInstance.shareMedia(activity, mTitle, mSummary, mUrl, mImage);
                break;
            case SHARE_ACTION_AUDIO:
                mInstance.shareAudio(activity, mTitle, mSummary, mAudio);
                break;
        }
    }

    /**
     * 分享纯文本
     *
     * @param activity 分享activity对象
     * @param type     分享目标
     * @param text     分享内容
     * @param back     执行结果回调
     */
    public static void shareText(Activity activity, ShareType type, String text, SDKCallBackListener back) {

        // When the arguments are bad, the refusal goes to the given listener, or else to the
        // listener of the previous share. With neither, the call returns silently.
        if (activity == null || type == null || TextUtils.isEmpty(text) || back == null) {
            SDKCallBackListener listener = back != null ? back : callback;
            if (listener != null) {
                listener.callBack(SHARE_REFUSE, "参数有误");
            }
            return;
        }
        curType = type;
        curAction = SHARE_ACTION_TEXT;
        // Stored before share() runs, because both share() and every instance callback report
        // through this static field.
        callback = back;
        mText = text;
        share(activity);
    }

    /**
     * 分享图片
     *
     * @param activity 分享activity对象
     * @param type     目标
     * @param url      图片链接
     * @param back     执行结果回调
     */
    public static void shareImage(Activity activity, ShareType type, String url, SDKCallBackListener back) {

        if (activity == null || type == null || TextUtils.isEmpty(url) || back == null) {
            SDKCallBackListener listener = back != null ? back : callback;
            if (listener != null) {
                listener.callBack(SHARE_REFUSE, "参数有误");
            }
            return;
        }
        curType = type;
        curAction = SHARE_ACTION_IMAGE;
        callback = back;
        mImage = url;

        share(activity);
    }

    /**
     * 分享媒体
     *
     * @param activity
     * @param type     目标
     * @param title    标题
     * @param summary  摘要
     * @param url      分享连接
     * @param cover    封面图
     * @param back     执行结果回调
     */
    public static void shareMedia(Activity activity, ShareType type, String title, String summary, String url, String cover, SDKCallBackListener back) {

        // Unlike the other entry points, title, summary, url and cover are not checked and may be
        // empty or null.
        if (activity == null || type == null || back == null) {
            SDKCallBackListener listener = back != null ? back : callback;
            if (listener != null) {
                listener.callBack(SHARE_REFUSE, "参数有误");
            }
            return;
        }
        curType = type;
        curAction = SHARE_ACTION_MEDIA;
        callback = back;
        mTitle = title;
        mSummary = summary;
        mUrl = url;
        mImage = cover;
        share(activity);
    }

    /**
     * 分享视频到指定目标
     *
     * @param activity
     * @param type     目标
     * @param title    标题
     * @param summary  摘要
     * @param video    视频本地地址
     * @param back
     */
    public static void shareAudio(Activity activity, ShareType type, String title, String summary, String video, SDKCallBackListener back) {
        if (activity == null || type == null || TextUtils.isEmpty(video) || back == null) {
            SDKCallBackListener listener = back != null ? back : callback;
            if (listener != null) {
                listener.callBack(SHARE_REFUSE, "参数有误");
            }
            return;
        }
        curType = type;
        curAction = SHARE_ACTION_AUDIO;
        callback = back;
        mTitle = title;
        mSummary = summary;
        mAudio = video;
        share(activity);
    }


    public enum ShareType {
        QQ,
        QZONE,
        WEIBO,
        WECHAT,
        WECHAT_MOMENT
    }


    private static ShareInstance getShareInstance(ShareType type, Activity activity) {
        ShareInstance Instance = null;

        switch (type) {
            case QQ:
                // QQ and QZONE use the same class and app id, told apart only by the type passed
                // in.
                Instance = new QQShareInstance(activity, mConfig.getQqAppid(), ShareType.QQ);
                break;
            case QZONE:
                Instance = new QQShareInstance(activity, mConfig.getQqAppid(), ShareType.QZONE);
                break;
            case WEIBO:
                Instance = new WeiboShare(activity, mConfig);
                break;
            case WECHAT:
                Instance = new WechatShare(activity, mConfig.getWxAppid(), ShareType.WECHAT);
                break;
            case WECHAT_MOMENT:
                Instance = new WechatShare(activity, mConfig.getWxAppid(), ShareType.WECHAT_MOMENT);
                break;
            default:
                break;
        }
        return Instance;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions from an instance's result handling are caught and printed here. mInstance
        // stays null until a share passes the config check.
        try {
            if (mInstance != null) {
                mInstance.handleResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

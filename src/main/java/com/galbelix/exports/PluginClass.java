/*
 * Bridges a Unity game to a native account, payment, notification, share and device SDK reached
 * through SdkManager.defaultSDK(). It also handles microphone recording with playback, app restart
 * and a version check for extracted asset files. Most entry points post work to the activity's UI
 * thread with runOnUiThread, call the SDK with an SDKCallBackListener, and pass the result back to
 * Unity with UnitySendMessage, logging and toasting along the way. Create must run first, because
 * it stores the activity and the Unity receiver name that later calls use. It also hands over the
 * sdkInitSetting object that setChannelId, setAppKey, setDebug and setSDKUrl fill. In every SDK
 * callback here, only result codes 200 and 0 reach Unity; any other code is logged and dropped.
 */
package com.galbelix.exports;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galbelix.exports.sdk.SDKCallBackListener;
import com.galbelix.exports.utils.NetworkUtils;
import com.galbelix.exports.utils.Utils;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PluginClass {
    /**
     * Holds the most recently constructed PluginClass. The public constructor also assigns it, so
     * building a new PluginClass replaces the shared one that getInstance returns.
     */
    private static PluginClass instance = null;

    private Activity activity = null;
    /**
     * Time in milliseconds of the last WxLogin that got past the throttle. It starts at 0, so the
     * first call always passes the one-second check.
     */
    long time;
    /**
     * Creates the shared instance on first use. That instance has no activity and an empty
     * receiver name until Create is called on it.
     */
    public static PluginClass getInstance() {
        if (instance == null) {
            instance = new PluginClass();
        }
        return instance;
    }

    public PluginClass() {
        instance = this;
    }

    /**
     * Must run before any method that touches activity. strClass names the Unity GameObject that
     * the private UnitySendMessage targets. sdkInitSetting is the same object the setters write
     * into, so values set before this call are already in it when SdkManager receives it. Push
     * setup through InitXGPush is triggered here as well.
     */
    public void Create(Activity activity, String strClass) {
        Log.d("OOXXSDK", "Create");
        this.strClass = strClass;
        this.activity = activity;

        SdkManager.defaultSDK().Create(this.activity, sdkInitSetting);
        SdkManager.defaultSDK().InitXGPush();
    }

    public void initWX(String strWxAppid) {
        SdkManager.defaultSDK().initWX(strWxAppid);
    }

    public void InitXGPush() {
        SdkManager.defaultSDK().InitXGPush();
    }

    /**
     * - 调用SDK的本地通知服务
     */
    public void localNotification(int iNotifyID,
                                  String strContent, int iDelaySecond,String strTitle, String strParams) {
        SdkManager.defaultSDK().localNotification(iNotifyID,
                strContent,iDelaySecond, strTitle, strParams);
    }

    /**
     * - 清除所有本地通知
     */
    public void clearAllNotification() {
        SdkManager.defaultSDK().clearAllNotification();
    }


    public void showMsg(final String msg) {
        // A Toast has to be shown from the UI thread, so the call is posted. msg is final so the
        // Runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Null whenever no recording is set up. setupMediaRecorder builds one only while this is null,
     * and stopRecord releases it and sets it back to null, so each start gets a freshly configured
     * recorder.
     */
    private MediaRecorder mediaRecorder = null;
    /**
     * Created by the first stopRecord and then kept, so later playbacks reuse it after a reset.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Recording file path. It is written in startRecord's UI task, then read by setupMediaRecorder
     * for output and by stopRecord for playback.
     */
    private String pathSave;

    /**
     * Returns a fixed string at once, before the posted task has even run, so the return value
     * says nothing about whether recording started. If prepare or start throws, the error is only
     * printed and the "recording..." toast is skipped.
     */
    public String startRecord() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pathSave is set before setupMediaRecorder because setOutputFile reads it.
                pathSave = Environment.getExternalStorageDirectory().getAbsolutePath() + "/x.pcm";
                setupMediaRecorder();

                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                Toast.makeText(activity.getBaseContext(), "recording...", Toast.LENGTH_SHORT).show();
            }
        });

        return "haha";
    }

    /**
     * Stopping first completes the file that playback then reads from pathSave, and both steps run
     * in one UI-thread task. Playback errors are printed and not reported to Unity; the player
     * object is kept either way.
     */
    public void stopRecord() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mediaRecorder.stop();
                // A stopped recorder must be configured again, so the next startRecord builds a new one.
                mediaRecorder.release();
                mediaRecorder = null;

                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }

                try {
                    // A player kept from an earlier playback goes back to its idle state first.
                    mediaPlayer.reset();
                    // setDataSource, prepare and start follow MediaPlayer's required order after
                    // reset; prepare here is synchronous and reads the file on the UI thread.
                    mediaPlayer.setDataSource(pathSave);
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    Toast.makeText(activity.getBaseContext(), "playing...", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Does nothing while a recorder exists; stopRecord releases it. The calls keep MediaRecorder's required order: source,
     * then format, then encoder and output file.
     */
    public void setupMediaRecorder()
    {
        if (mediaRecorder != null)
        {
            return;
        }

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(pathSave);
    }

    /**
     * - 调用SDK的支付功能
     */
    public void ShowPayView(final String cpOrderId, final String roleid, final String productId, final String productName, final String price,
                            final String payWay, final String ext) {
        // The outer catch covers exceptions thrown while posting, such as activity still being
        // null before Create. The inner catch covers exceptions from the SDK call that runs later
        // on the UI thread.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkManager.defaultSDK().ShowPayView(cpOrderId, roleid, productId, productName, price, payWay, ext, new SDKCallBackListener() {

                            @Override
                            public void callBack(int resultCode, String msg) {
                                Log.d("OOXXSDK", resultCode + " : " + msg);
                                // Unlike the other flows, this result goes to the fixed GameObject
                                // "OOXXSDK" rather than strClass. A failure sends the literal
                                // "fail" in place of the SDK's msg.
                                switch (resultCode) {
                                    case 200:
                                        SdkManager.defaultSDK().ShowToast("ShowPayView 成功");
                                        UnityPlayer.UnitySendMessage("OOXXSDK", "ShowPayView_CallBack", msg);
                                        break;
                                    case 0:
                                        SdkManager.defaultSDK().ShowToast("ShowPayView 失败");
                                        UnityPlayer.UnitySendMessage("OOXXSDK", "ShowPayView_CallBack", "fail");
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * - 调用SDK获取账号列表
     */

    public void GetAcclist() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkManager.defaultSDK().GetAcclist(new SDKCallBackListener() {

                            @Override
                            public void callBack(int resultCode, String msg) {
                                Log.d("OOXXSDK", resultCode + " : " + msg);
                                // Success and failure both pass the SDK's msg unchanged to
                                // GetAcclist_Callback; only the toast text differs, so Unity has
                                // to read msg to tell them apart.
                                switch (resultCode) {
                                    case 200:
                                        SdkManager.defaultSDK().ShowToast("GetAcclist 成功");
                                        UnitySendMessage("GetAcclist_Callback", msg);
                                        break;
                                    case 0:
                                        SdkManager.defaultSDK().ShowToast("GetAcclist 失败");
                                        UnitySendMessage("GetAcclist_Callback", msg);
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void QuickLogin() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkManager.defaultSDK().QuickLogin(new SDKCallBackListener() {

                            @Override
                            public void callBack(int resultCode, String msg) {
                                Log.d("OOXXSDK", resultCode + " : " + msg);
                                // Reports through Login_Callback, the same Unity method that
                                // WxLogin, SendSMS and RegPhoneAccount use. Unity receives all of
                                // these results through one entry point.
                                switch (resultCode) {
                                    case 200:
                                        SdkManager.defaultSDK().ShowToast("QuickLogin 成功");
                                        UnitySendMessage("Login_Callback", msg);
                                        break;
                                    case 0:
                                        SdkManager.defaultSDK().ShowToast("QuickLogin 失败");
                                        UnitySendMessage("Login_Callback", msg);
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * - 微信快速登录
     */

    public void WxLogin() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Rejects a call that comes within 1000 ms of the last accepted one. With
                        // time = 5000, a call at 5800 gives 5000 > 4800 and returns without
                        // calling the SDK. A call at 6001 gives 5000 > 5001, which is false, so it
                        // proceeds.
                        if (time > System.currentTimeMillis() - 1000) {
                            Utils.getInstance().D("wxLogin too fast, interval 1s");
                            return;
                        }

                        // The stamp is set before the SDK call, so even a call that throws opens a
                        // new one-second window. Because time is only read and written inside
                        // UI-thread tasks, checks and updates do not interleave.
                        time = System.currentTimeMillis();
                        SdkManager.defaultSDK().WxLogin(new SDKCallBackListener() {

                            @Override
                            public void callBack(int resultCode, String msg) {
                                Log.d("OOXXSDK", resultCode + " : " + msg);
                                switch (resultCode) {
                                    case 200:
                                        SdkManager.defaultSDK().ShowToast("WxLogin 成功");
                                        UnitySendMessage("Login_Callback", msg);
                                        break;
                                    case 0:
                                        SdkManager.defaultSDK().ShowToast("WxLogin 失败");
                                        UnitySendMessage("Login_Callback", msg);
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * - 微信分享到朋友圈或者对话功能
     */

    public void shareToWeiXin(final int friendGroup, final String filename, final String url, final String title, final String desc){
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkManager.defaultSDK().shareToWeiXin(friendGroup, filename, url, title, desc, new SDKCallBackListener() {
                            @Override
                            public void callBack(int resultCode, String msg) {
                                Utils.getInstance().D("code: " + resultCode + ", msg: " + msg);
                                switch (resultCode) {
                                    case 200:
                                        // On success the SDK's code is replaced by ret 1: msg "ok"
                                        // gives {"ret":1,"errinfo":"ok"}. On failure code 0 is
                                        // kept, and the raw msg is also toasted.
                                        UnitySendMessage("WxShare_Callback", getJsonResult(1, msg));
                                        break;
                                    case 0:
                                        SdkManager.defaultSDK().ShowToast(msg);
                                        UnitySendMessage("WxShare_Callback", getJsonResult(resultCode, msg));
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * - 调用SDK的发送短信功能
     */

    public void SendSMS(final String phone) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkManager.defaultSDK().SendSMS(phone, new SDKCallBackListener() {

                            @Override
                            public void callBack(int resultCode, String msg) {
                                Log.d("OOXXSDK", resultCode + " : " + msg);
                                // The SMS result is routed to Login_Callback rather than a method
                                // of its own.
                                switch (resultCode) {
                                    case 200:
                                        SdkManager.defaultSDK().ShowToast("SendSMS 成功");
                                        UnitySendMessage("Login_Callback", msg);
                                        break;
                                    case 0:
                                        SdkManager.defaultSDK().ShowToast("SendSMS 失败");
                                        UnitySendMessage("Login_Callback", msg);
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * - 注册手机账号接口
     */
    public void RegPhoneAccount(final String phone, final String code, final String password) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkManager.defaultSDK().RegPhoneAccount(phone, code, password, new SDKCallBackListener() {

                            @Override
                            public void callBack(int resultCode, String msg) {
                                Log.d("OOXXSDK", resultCode + " : " + msg);
                                // Registration results also land on Login_Callback, sharing it
                                // with the login flows.
                                switch (resultCode) {
                                    case 200:
                                        SdkManager.defaultSDK().ShowToast("RegPhoneAccount 成功");
                                        UnitySendMessage("Login_Callback", msg);
                                        break;
                                    case 0:
                                        SdkManager.defaultSDK().ShowToast("RegPhoneAccount 失败");
                                        UnitySendMessage("Login_Callback", msg);
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void RegBindAcc(final String account, final String password) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkManager.defaultSDK().regBindAcc(account, password, new SDKCallBackListener() {

                            @Override
                            public void callBack(int code, String msg) {
                                Log.d("OOXXSDK", " RegBindAcc: " + code + " : " + msg);
                                // No toast in this flow; codes 200 and 0 both forward msg as is to
                                // RegBindAcc_Callback.
                                switch (code) {
                                    case 200:
                                        UnitySendMessage("RegBindAcc_Callback", msg);
                                        break;
                                    case 0:
                                        UnitySendMessage("RegBindAcc_Callback", msg);
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void LoginBindAcc(final String account, final String password) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkManager.defaultSDK().loginBindAcc(account, password, new SDKCallBackListener() {

                            @Override
                            public void callBack(int code, String msg) {
                                Log.d("OOXXSDK", "LoginBindAcc: " + code + " : " + msg);
                                // Same shape as RegBindAcc: no toast, and both handled codes send
                                // msg unchanged to LoginBindAcc_Callback.
                                switch (code) {
                                    case 200:
                                        UnitySendMessage("LoginBindAcc_Callback", msg);
                                        break;
                                    case 0:
                                        UnitySendMessage("LoginBindAcc_Callback", msg);
                                        break;
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread without runOnUiThread. Exceptions are printed and not reported
     * to Unity.
     */
    public void InstallApk(final String path) {
        try {
            Log.d("OOXXSDK", "InstallApk file path : " + path);
            SdkManager.defaultSDK().installApk(path);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns 0 when NetworkUtils throws; otherwise it returns whatever NetworkUtils reports for
     * the current activity.
     */
    public int getNetworkType() {
        int NetType = 0;
        try {
            NetType = NetworkUtils.getNetworkType(this.activity);
        }catch (Exception e){
            e.printStackTrace();
        }
        return NetType;
    }

    /**
     * Delivers the id through GetDeviceId_Callback synchronously on the calling thread instead of
     * returning it.
     */
    public void GetDeviceId() {
        UnitySendMessage("GetDeviceId_Callback", SdkManager.defaultSDK().getDeviceId());
    }

    public void contact(String url){
        //客服连接
        try {
            Utils.getInstance().D("contact with url: " + url);
            // TextUtils.isEmpty is true for a null or zero-length url, and either case only logs
            // an error and skips the SDK call.
            if (TextUtils.isEmpty(url)) {
                Utils.getInstance().E("客服链接地址为空！！！！");
            }else{
                SdkManager.defaultSDK().contact(url);
            }

        } catch (Exception e) {
            // Exceptions are logged together with the url and not rethrown, so the caller gets no
            // signal of failure.
            Utils.getInstance().E("contact failure: " + url);
        }

    }

    /**
     * One settings object for the plugin's lifetime. The four setters below write into it, and
     * Create passes it to SdkManager.
     */
    SdkInitSetting sdkInitSetting = new SdkInitSetting();
    public void setChannelId(String channelId) {
        sdkInitSetting.setChannelId(channelId);
    }

    public void setAppKey(String appKey) {
        sdkInitSetting.setAppKey(appKey);
    }

    public void setDebug(String strDebug) {
        // Only the exact string "true" enables debug: "TRUE" or "1" give false, and a null
        // argument throws NullPointerException.
        sdkInitSetting.setDebug(strDebug.equals("true"));
    }

    public void setSDKUrl(String strSDKUrl) {
        sdkInitSetting.setSDKUrl(strSDKUrl);
    }

    /**
     * Name of the Unity GameObject that receives callbacks; it stays empty until Create sets it.
     */
    private String strClass = "";

    /**
     * Logs msg, then sends it to the named method on the strClass object. Every callback in this
     * class except ShowPayView's goes through here.
     */
    private void UnitySendMessage(String method, String msg) {
        Log.d("OOXXSDK", msg);
        UnityPlayer.UnitySendMessage(strClass, method, msg);
    }

    /**
     * - 调用SDK的初始化功能
     */
    public void initSdk() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkManager.defaultSDK().initSDK(new SDKCallBackListener() {

                            @Override
                            public void callBack(int resultCode, String msg) {
                                // JSONObject.put declares JSONException, hence the try inside the
                                // callback; a failure there is printed and nothing is sent.
                                try {
                                    Log.d("OOXXSDK", resultCode + " : " + msg);
                                    JSONObject obj = new JSONObject();
                                    // The reply is built with JSONObject, so ret is the string "1"
                                    // or "0", not a number. getJsonResult writes ret as a number
                                    // instead.
                                    switch (resultCode) {
                                        case 200:
                                            SdkManager.defaultSDK().ShowToast("初始化成功");
                                            obj.put("ret", "1");
                                            obj.put("errinfo", "初始化成功");
                                            UnitySendMessage("InitSdk_Callback", obj.toString());
                                            break;
                                        case 0:
                                            SdkManager.defaultSDK().ShowToast("初始化失败");
                                            obj.put("ret", "0");
                                            obj.put("errinfo", "初始化失败");
                                            UnitySendMessage("InitSdk_Callback", obj.toString());
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the extracted asset folder, files/assets, whenever the installed build differs from
     * the one recorded in its markVersion file, then records the current build. Each step has its
     * own catch, so a failed delete still goes on to create the folder and write the marker.
     */
    public void checkVersion() {
        if (activity == null) {
            Utils.getInstance().E("checkVersion: activity is null!!!");
            return;
        }

        // getFilesDir().getParent() is the app's data directory, so dataPath + "/files/assets"
        // lies inside the app's files directory.
        String dataPath = activity.getFilesDir().getParent();
        AssetManager am = activity.getAssets();

        try {
            String buildTime = "";
            try {
                InputStream ins = am.open("buildTime");
                BufferedReader bf = new BufferedReader(new InputStreamReader(ins));
                // Only the first line of the buildTime asset is used. With versionName "2.1" and a
                // first line "b7", apkVersion becomes "2.1_b7".
                buildTime = bf.readLine();
                bf.close();
            } catch(Exception e) {
                e.printStackTrace();
            }

            String apkVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName+"_"+buildTime;
            Log.v("cocos2dx", "apkVersion("+apkVersion+")");
            // The default "null" never contains "_", while apkVersion always does. So a missing
            // marker always counts as a mismatch and forces the reset on first launch.
            String markVersion = "null";
            try {
                File markFile = new File(dataPath + "/files/assets/" + "markVersion");
                if(markFile.exists()) {
                    FileReader fr = new FileReader(markFile);
                    BufferedReader bf = new BufferedReader(fr);
                    markVersion = bf.readLine();
                    bf.close();
                    Log.v("cocos2dx", "versionMark("+markVersion+")");
                }
            }catch(Exception e) {
                Log.v("cocos2dx", "versionMark get exception");
                e.printStackTrace();
            }

            // Any difference counts, whether upgrade or downgrade. For example, marker "2.0_b3"
            // against apkVersion "2.1_b7" triggers the reset.
            if(!markVersion.equals(apkVersion)) {
                Log.v("cocos2dx", "apkVersion("+apkVersion+") != markVersion("+markVersion+") do removeDir");
                try {
                    String dirPath = dataPath + "/files/assets";
                    DeleteDirectory.removeDir(dirPath);
                }catch(Exception e) {
                    Log.v("cocos2dx", "removeDir get exception");
                    e.printStackTrace();
                }

                try {
                    String filesPath = dataPath + "/files/assets";
                    File file = new File(filesPath);
                    // mkdir creates only the last level; the parent files directory already exists
                    // because getFilesDir was called above.
                    if(!file.exists()) {
                        file.mkdir();
                    }
                    Log.v("cocos2dx", "create files/assets succeeded");
                }catch(Exception e) {
                    Log.v("cocos2dx", "create files/assets failed");
                    e.printStackTrace();
                }

                try {
                    String markVersionPath = dataPath + "/files/assets/" + "markVersion";
                    // The marker is written after the folder is recreated, so it survives the
                    // delete. The next launch of the same build finds a match and skips the reset.
                    FileWriter fw = new FileWriter(markVersionPath);
                    fw.write(apkVersion);
                    fw.close();
                    Log.v("cocos2dx", "write markVersion succeeded");
                }catch(Exception e) {
                    Log.v("cocos2dx", "write markVersion failed");
                    e.printStackTrace();
                }
            } else {
                Log.v("cocos2dx", "ignore removeDir");
            }
        }catch(Exception e) {
            Log.v("cocos2dx", "removeDir get exception");
            e.printStackTrace();
        }
    }

    /**
     * Starts the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP. If that activity is
     * already in the task, the activities above it are finished. The current activity is not
     * finished here.
     */
    public void restart() {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
    }

    /**
     * Builds the reply by string template; a null or empty msg becomes an empty errinfo, so (0,
     * null) gives {"ret":0,"errinfo":""}.
     */
    public String getJsonResult(int ret, String msg) {
        final String strJson = "{\"ret\":%d,\"errinfo\":\"%s\"}";
        return String.format(strJson, ret, TextUtils.isEmpty(msg) ? "" : msg);
    }

}

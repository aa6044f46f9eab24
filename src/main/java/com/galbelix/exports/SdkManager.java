/*
 * Wraps a remote account, payment and push service behind one shared SdkManager that a host
 * activity configures with Create and then drives through SDKCallBackListener callbacks. initSDK
 * runs a two-step handshake: it posts the channel id and app key to the configured SDK url's
 * /CheckUrl to learn the logic url, stored in SdkUrl.SDK_LOGIN_URL, and then posts device details
 * to /InitSdk to obtain a guid and an account list. SdkInitState moves from None to Begin to End,
 * or to Fail, and gates every later call. Each account and pay method first runs CheckState and
 * then requires End and a non-empty guid. Login-style replies funnel through LoginEnd, which
 * stores the token, user id, bind flag and the pay url that ShowPayView_v1 later posts to; results
 * reach callers with 200 on success and mostly 0 on failure.
 */
package com.galbelix.exports;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galbelix.exports.common.util.CommonUtils;
import com.galbelix.exports.pay.alipay.AliPay;
import com.galbelix.exports.pay.webpay.WebPay;
import com.galbelix.exports.sdk.SDKCallBackListener;
import com.galbelix.exports.sdk.WeChat;
import com.galbelix.exports.sdk.XGPush;
import com.galbelix.exports.utils.AppUtils;
import com.galbelix.exports.utils.SdkUrl;
import com.galbelix.exports.utils.Utils;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds all session state in instance fields of the one object returned by defaultSDK, so every
 * caller shares the same activity, init state, guid and login data. Fields are written both from
 * the caller's thread and from HTTP and UI-thread callbacks.
 */
public class SdkManager {

    public static final String SDK_VERSION_NAME = "v2.0.0";

    /**
     * Created lazily on the first defaultSDK call and kept for the life of the process.
     */
    private static SdkManager sdkManager = null;

    /**
     * Set only by Create, so Create must run before ShowToast, installApk, contact, innerPay and
     * getDeviceId, which use it without going through CheckState.
     */
    private Activity mActivity = null;

    /**
     * Supplies the channel id, app key, SDK url and debug flag; CheckState refuses to proceed
     * unless the first three are non-empty.
     */
    private SdkInitSetting mSdkInitSetting = null;

    /**
     * Assigned only by initWX with a non-empty app id and stays null otherwise, which is why
     * WxLogin and shareToWeiXin test it before anything else.
     */
    public WeChat wx = null;

    /**
     * Created at most once by InitXGPush; the notification methods silently do nothing while it is
     * null, and LoginEnd adds its token to the login reply only when it exists.
     */
    private XGPush xgPush = null;

    /**
     * Returns the activity passed to Create, or null if Create has not been called.
     */
    public Activity GetActivity() {
        return mActivity;
    }

    /**
     * Filled from the /InitSdk reply and sent as "guid" in every account and pay request; together
     * with SdkInitState End it is the condition those methods check before sending anything.
     */
    private String strGuid = "";
    /**
     * Set by LoginEnd after a successful login; bindPhoneAccount and ShowPayView_v1 send
     * strUserID, which is still the initial empty string if no login has succeeded yet.
     */
    private String strToken = "";
    private String strUserID = "";
    /**
     * Non-empty only when the /InitSdk reply carried a trackingio object; isReyunInit tests it so
     * that Tracking calls happen only after Tracking.initWithKeyAndChannelId ran.
     */
    private String reyunAppkey;
    /**
     * Recomputed by setBindStatus on each LoginEnd success; bindPhoneAccount refuses to send when
     * it is true.
     */
    private boolean isBind;
    /**
     * Taken with optString, so it becomes "" rather than null when the /InitSdk reply has no
     * acclist; GetAcclist hands it back unchanged.
     */
    private String strAcclist;
    private Tencent mTencent;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops a thread that
     * was waiting on the lock from building a second instance after another thread already created
     * one.
     */
    public static SdkManager defaultSDK() {
        if (sdkManager == null) {
            synchronized (SdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new SdkManager();
                }
            }
        }
        return sdkManager;
    }

    /**
     * The toast is posted to the UI thread because Toast must be shown from the main thread; it
     * appears only when settings exist and getDebug is true, otherwise the message is dropped.
     */
    public void ShowToast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSdkInitSetting != null && mSdkInitSetting.getDebug()) {
                    Toast.makeText(mActivity.getBaseContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Overwrites any earlier activity and settings but leaves SdkInitState alone, so calling
     * Create again after a successful init does not make initSDK run again.
     */
    public void Create(Activity activity, SdkInitSetting sdkInitSetting) {
        Log.e("SDk", "Create: " + sdkInitSetting);
        mSdkInitSetting = sdkInitSetting;
        mActivity = activity;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either leaves wx untouched; a non-empty
     * id always replaces any existing instance.
     */
    public void initWX(final String appId) {
        Utils.getInstance().D("WX appId = " + appId);
        if (!TextUtils.isEmpty(appId)) {
            wx = new WeChat();
            wx.OnCreate(appId);
        }
    }

    /**
     * Returns early when xgPush already exists, so repeated calls keep the first instance and its
     * OnCreate runs only once.
     */
    public void InitXGPush() {
        if (xgPush != null) return;
        xgPush = new XGPush();
        xgPush.OnCreate();
    }

    public void localNotification(int intCode, String strTicker, int intSecond, String strTitle, String strInfo) {
        // Does nothing until InitXGPush has created xgPush.
        if (xgPush == null) return;
        xgPush.localNotification(intSecond, strTitle, strTicker, strInfo);
    }

    public void clearAllNotification() {
        // Same silent no-op as localNotification when InitXGPush was never called.
        if (xgPush == null) return;
        xgPush.clearAllNotification();
    }


    /**
     * None is the start, Begin covers the time between sending /CheckUrl and the /InitSdk reply,
     * End means /InitSdk answered ret "1", and Fail marks any error; initSDK accepts only None or
     * Fail, so a failed init can be retried but a finished one cannot.
     */
    public enum EnumSdkInitState {
        None, Begin, End, Fail
    }

    /**
     * Public and mutable; the HTTP callbacks in GetSDKUrl and InitSDK write it, and every account
     * method reads it.
     */
    public EnumSdkInitState SdkInitState = EnumSdkInitState.None;


    /**
     * Checks run in a fixed order and only the first failing reason reaches the listener; for
     * example, with no network and a blank channel id the caller sees the network message, never
     * the channel one. A null listener returns false with no callback because there is nothing to
     * report to. It does not require End; the callers test that themselves.
     */
    public boolean CheckState(SDKCallBackListener callBackListener) {
        if (callBackListener == null) {
            Utils.getInstance().D("回调侦听器（listener）为空");
            return false;
        }
        if (mActivity == null) {
            callBackListener.callBack(0, "Context not exist");
            return false;

        }
        if (mSdkInitSetting == null) {
            callBackListener.callBack(0, "SdkInitSetting is null");
            return false;
        }
        // Rejecting Begin here is what stops a second initSDK, or any account call, while the
        // handshake is still in flight.
        if (SdkInitState == EnumSdkInitState.Begin) {
            callBackListener.callBack(0, "initSdk 正在初始化");
            return false;
        }
        if (!Utils.getInstance().checkNet()) {
            callBackListener.callBack(0, "checkNet time out");
            return false;
        }
        if (Utils.getInstance().IsNullOrEmpty(mSdkInitSetting.getChannelId())) {
            callBackListener.callBack(0, "ChannelId is null");
            return false;
        }
        if (Utils.getInstance().IsNullOrEmpty(mSdkInitSetting.getAppKey())) {
            callBackListener.callBack(0, "AppKey is null !!");
            return false;
        }
        if (Utils.getInstance().IsNullOrEmpty(mSdkInitSetting.getSDKUrl())) {
            callBackListener.callBack(0, "SdkUrl is null !!");
            return false;
        }
        return true;
    }

    public void initSDK(final SDKCallBackListener callBackListener) {
        if (!CheckState(callBackListener)) {
            return;
        }

        // CheckState already refused Begin, so this rejects only End, that is, an init that
        // already succeeded.
        if (SdkInitState != EnumSdkInitState.None && SdkInitState != EnumSdkInitState.Fail) {
            callBackListener.callBack(0, "initSdk 重复初始化");
            return;
        }
        GetSDKUrl(callBackListener);
    }


    private void GetSDKUrl(final SDKCallBackListener callBackListener) {
        // The request is built and sent from a Runnable on the UI thread, so initSDK returns
        // before any network work starts.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonRequst = new JSONObject();
                try {
                    jsonRequst.put("channelid", mSdkInitSetting.getChannelId());
                    jsonRequst.put("appkey", mSdkInitSetting.getAppKey());
                } catch (Exception e) {
                    SdkInitState = EnumSdkInitState.Fail;
                    Utils.getInstance().D("GetSDKUrl fail err : " + e.getMessage());
                    e.printStackTrace();
                    callBackListener.callBack(0, "网络异常");
                }
                // Begin is set just before the post, so a concurrent initSDK or account call made
                // while /CheckUrl is pending fails CheckState.
                SdkInitState = EnumSdkInitState.Begin;
                //==========向服务器发送请求======
                Utils.getInstance().HttpPostRequest(mSdkInitSetting.getSDKUrl(), "/CheckUrl", jsonRequst, new SDKCallBackListener() {

                    @Override
                    public void callBack(int state, String result) {
                        // This step accepts only status 200 and forwards any other status code to
                        // the caller, while the later steps reject only state 0.
                        if (state != 200) {
                            SdkInitState = EnumSdkInitState.Fail;
                            callBackListener.callBack(state, "网络异常，与服务器连接失败");
                            return;
                        }
                        try {
                            //用于判断其返回是否成功
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without logicurl counts as a failed init even when the HTTP
                            // status was 200.
                            if (!jsonObject.has("logicurl")) {
                                SdkInitState = EnumSdkInitState.Fail;
                                Utils.getInstance().D("GetSDKUrl logicurl is null ");
                                callBackListener.callBack(0, "网络异常，与服务器连接失败");

                                return;
                            }
                            // The logic url is stored in the static SdkUrl.SDK_LOGIN_URL, the base
                            // for /InitSdk and every account request that follows, and InitSDK is
                            // then called straight away from this callback.
                            SdkUrl.SDK_LOGIN_URL = jsonObject.getString("logicurl");
                            Utils.getInstance().D("GetSDKUrl logicurl is " + SdkUrl.SDK_LOGIN_URL);
                            //执行初始化接口
                            InitSDK(callBackListener);
                        } catch (Exception e) {
                            SdkInitState = EnumSdkInitState.Fail;
                            Utils.getInstance().D("GetSDKUrl fail err : " + e.getMessage());
                            e.printStackTrace();
                            callBackListener.callBack(0, "网络异常，与服务器连接失败");
                        }
                    }
                });
            }
        });
    }


    private void InitSDK(final SDKCallBackListener callBackListener) {
        // InitSDK is reached only from GetSDKUrl's callback, which leaves the state at Begin; if
        // the state has changed by then, the caller gets a failure and no request is sent.
        if (SdkInitState != EnumSdkInitState.Begin) {
            Utils.getInstance().D("InitSDK fail viewConfig.SdkInitState  != ViewConfig.EnumSdkInitState.Begin");
            callBackListener.callBack(0, "网络异常，与服务器连接失败");
            return;
        }
        //SDK请求
        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("channelid", mSdkInitSetting.getChannelId());
            // The model name is URL-encoded as UTF-8, so a model such as "Pixel 5" is sent as
            // "Pixel+5", because URLEncoder turns spaces into plus signs.
            jsonRequst.put("devicetype", URLEncoder.encode(android.os.Build.MODEL, "utf-8"));
            jsonRequst.put("packver", CommonUtils.getVersionName(mActivity));
            jsonRequst.put("packname", mActivity.getPackageName());
            jsonRequst.put("appkey", mSdkInitSetting.getAppKey());
            // Map.get returns null for any missing key, and Android's JSONObject.put with a null
            // value removes the name, so a device field that is absent from the map is simply left
            // out of the request.
            Map<String, String> deviceInfos = CommonUtils.getInstance().prepareDeviceInfo(mActivity);
            jsonRequst.put("imei", deviceInfos.get("Imei"));
            jsonRequst.put("devidshort", deviceInfos.get("DevIDShort"));
            jsonRequst.put("androidid", deviceInfos.get("AndroidID"));
            jsonRequst.put("btmac", deviceInfos.get("BTMAC"));
            jsonRequst.put("wlanmac", deviceInfos.get("WLANMAC"));
        } catch (Exception e) {
            // Covers a failing UTF-8 encode or a failure inside prepareDeviceInfo; the state
            // becomes Fail so that initSDK can be called again.
            SdkInitState = EnumSdkInitState.Fail;
            Utils.getInstance().D("InitSdk new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");

            return;
        }

        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, "/InitSdk", jsonRequst, new SDKCallBackListener() {

            @Override
            public void callBack(int state, String result) {
                // Only state 0 counts as a transport failure here; any other state goes on to
                // parse the body as JSON.
                if (state == 0) {
                    SdkInitState = EnumSdkInitState.Fail;
                    callBackListener.callBack(0, "网络异常，与服务器连接失败");
                    return;
                }
                try {
                    //用于判断其返回是否成功
                    JSONObject jsonObject = new JSONObject(result);
                    // getString coerces a numeric 1 to "1", so the server may send ret as a number
                    // or a string; if errinfo is missing on a failure reply, getString throws and
                    // the caller gets "init fail" instead.
                    String ret = jsonObject.getString("ret");
                    if (!ret.equals("1")) {
                        String strErrorInfo = jsonObject.getString("errinfo");
                        SdkInitState = EnumSdkInitState.Fail;
                        Utils.getInstance().D(strErrorInfo);
                        callBackListener.callBack(0, strErrorInfo);
                        return;
                    }
                    // End is set before guid is read; if guid is missing, getString throws and the
                    // catch below turns the state back to Fail.
                    SdkInitState = EnumSdkInitState.End;

                    strGuid = jsonObject.getString("guid");
                    strAcclist = jsonObject.optString("acclist");
                    // 初始化第三方
                    if (jsonObject.has("trackingio")) {
                        JSONObject tracking = jsonObject.getJSONObject("trackingio");
                        reyunAppkey = tracking.getString("appkey");
                        Utils.getInstance().D("reyun appkey: " + reyunAppkey);
                        Tracking.initWithKeyAndChannelId(mActivity.getApplicationContext(), reyunAppkey, mSdkInitSetting.getChannelId());
                    }
                    // Success is reported with status 200 and an empty message; the guid and
                    // account list stay inside the manager.
                    callBackListener.callBack(200, "");
                } catch (Exception ee) {
                    SdkInitState = EnumSdkInitState.Fail;
                    ee.printStackTrace();
                    callBackListener.callBack(0, "init fail");
                }
            }
        });
    }

    /**
     * 获取账号列表
     */
    public void GetAcclist(final SDKCallBackListener callBackListener) {
        // Answers at once from the cached strAcclist without any request, after the same checks
        // the networked methods use.
        if (!CheckState(callBackListener)) {
            return;
        }
        // This End-plus-guid guard appears in every account and pay method, so each of them needs
        // a finished initSDK first.
        if (SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D("SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        callBackListener.callBack(200, strAcclist);
    }

    /**
     * 游客登录
     */
    public void QuickLogin(final SDKCallBackListener callBackListener) {
        // Sends only the guid to /login_QuickEX and hands the reply to LoginEnd, which stores the
        // session.
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D("SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("guid", strGuid);
        } catch (Exception e) {
            Utils.getInstance().D("QuickLogin new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");

            return;
        }
        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, "/login_QuickEX", jsonRequst, new SDKCallBackListener() {

            @Override
            public void callBack(int state, String result) {
                LoginEnd(state, result, callBackListener);
            }
        });
    }

    /**
     * Shared reply handler for QuickLogin, PlatLogin, loginPhoneAccount, loginBindAcc and
     * regBindAcc. A server failure is rewrapped as JSON rather than passed as plain text: errinfo
     * "bad code" reaches the caller as {"ret":"0","errinfo":"bad code"} with state 0.
     */
    private void LoginEnd(int state, String result,
                          final SDKCallBackListener callBackListener) {
        if (state == 0) {
            callBackListener.callBack(0, "网络异常，与服务器连接失败");
            return;
        }
        try {
            //用于判断其返回是否成功
            JSONObject jsonObject = new JSONObject(result);
            String ret = jsonObject.getString("ret");
            if (!ret.equals("1")) {
                String strErrorInfo = jsonObject.getString("errinfo");
                JSONObject jsonErrorInfo = new JSONObject();
                jsonErrorInfo.put("ret", "0");
                jsonErrorInfo.put("errinfo", strErrorInfo);
                Utils.getInstance().D(strErrorInfo);
                callBackListener.callBack(0, jsonErrorInfo.toString());
                return;
            }

            // 存储绑定状态
            if (jsonObject.has("bindacc")) {
                // A reply without bindacc resets the flag to false, so a previous account's bound
                // state does not carry over to the next login.
                setBindStatus(jsonObject.getString("bindacc"));
            } else {
                setBindStatus("");
            }

            // token, userid and payurl are all required; if any one is missing, getString throws
            // and the caller gets "init fail".
            strToken = jsonObject.getString("token");
            strUserID = jsonObject.getString("userid");

            // The static pay url set here is where ShowPayView_v1 posts, so a login must have
            // succeeded before any payment.
            SdkUrl.PAY_URL = jsonObject.getString("payurl");
            JSONObject retInfo = new JSONObject();
            retInfo.put("ret", "1");
            retInfo.put("userid", strUserID);

            retInfo.put("token", strToken);

            // new equal to 1 records a registration and 0 records a login; any other value, or a
            // missing field, records nothing. The whole step is skipped while Tracking was not
            // initialised.
            if (isReyunInit() && jsonObject.has("new")) {
                int newFlag = jsonObject.getInt("new");
                if (newFlag == 1) {
                    Utils.getInstance().D("reyun register");
                    Tracking.setRegisterWithAccountID(strUserID);
                } else if (newFlag == 0) {
                    Utils.getInstance().D("reyun login");
                    Tracking.setLoginSuccessBusiness(strUserID);
                }
            }

            // 返回推送token
            if (xgPush != null) {
                // xgtoken appears in the reply only when InitXGPush was called earlier.
                retInfo.put("xgtoken", xgPush.GetToken());
            }

            // Optional fields are copied as strings and only when present; for example, a reply
            // with userid "42", token "t" and bindacc "abcdef" yields
            // {"ret":"1","userid":"42","token":"t","bindacc":"abcdef"}.
            if (jsonObject.has("platArgv")) {
                retInfo.put("platArgv", jsonObject.getString("platArgv"));
            }
            if (jsonObject.has("bindacc")) {
                retInfo.put("bindacc", jsonObject.getString("bindacc"));
            }
            if (jsonObject.has("platacc")) {
                retInfo.put("platacc", jsonObject.getString("platacc"));
            }
            callBackListener.callBack(200, retInfo.toString());

        } catch (Exception ee) {
            // Any parse or missing-field error ends with state 0 and the text "init fail", and
            // skips the rest of the reply.
            ee.printStackTrace();
            callBackListener.callBack(0, "init fail");
        }
    }

    /**
     * 平台登录
     */
    public void PlatLogin(String platArgv, String plat_acc, String excode, final SDKCallBackListener callBackListener) {
        // platArgv is the request path appended to SDK_LOGIN_URL, so the caller picks the
        // endpoint; plat_acc and excode travel in the body next to the guid.
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("guid", strGuid);
            jsonRequst.put("platacc", plat_acc);
            jsonRequst.put("excode", excode);
        } catch (Exception e) {
            Utils.getInstance().D("Pay new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");

            return;
        }
        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, platArgv, jsonRequst, new SDKCallBackListener() {

            @Override
            public void callBack(int state, String result) {
                LoginEnd(state, result, callBackListener);
            }
        });
    }

    /**
     * 微信登录
     */
    public void WxLogin(final SDKCallBackListener callBackListener) {

        // wx is checked before CheckState, so a missing wx is reported ahead of every init or
        // network problem, using the same message shareToWeiXin sends.
        if (wx == null) {
            Utils.getInstance().D("wx 没有初始化");
            callBackListener.callBack(0, "微信登录失败，无效参数");
            return;
        }

        if (!CheckState(callBackListener)) {
            Utils.getInstance().D("callBackListener is null");
            return;
        }

        // Once every check passes, the same listener goes to wx.Login, and the result comes back
        // through that call rather than through this method.
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }


        // 调起微信
        wx.Login(callBackListener);

    }

    /**
     * 手机注册
     */
    public void RegPhoneAccount(String plat_acc, String code, String password, final SDKCallBackListener callBackListener) {
        // Posts phone, code and password to /Reg_PhoneAcc. On success the whole reply JSON text is
        // passed back as the message; the reply does not go through LoginEnd, so no token or user
        // id is stored.
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("guid", strGuid);
            jsonRequst.put("phone", plat_acc);
            jsonRequst.put("code", code);
            jsonRequst.put("password", password);
        } catch (Exception e) {
            Utils.getInstance().D("SendSMS new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");

            return;
        }
        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, "/Reg_PhoneAcc", jsonRequst,
                new SDKCallBackListener() {

                    @Override
                    public void callBack(int state, String result) {
                        if (state == 0) {
                            callBackListener.callBack(0, "网络异常，与服务器连接失败");
                            return;
                        }
                        try {
                            //用于判断其返回是否成功
                            JSONObject jsonObject = new JSONObject(result);
                            String ret = jsonObject.getString("ret");
                            if (!ret.equals("1")) {
                                String strErrorInfo = jsonObject.getString("errinfo");
                                Utils.getInstance().D(strErrorInfo);
                                callBackListener.callBack(0, strErrorInfo);
                                return;
                            }

                            // userid is read only when Tracking is initialised; if it is missing,
                            // the exception turns a server success into "SendSMS fail".
                            if (isReyunInit()) {
                                Utils.getInstance().D("reyun phone register");
                                Tracking.setRegisterWithAccountID(jsonObject.getString("userid"));
                            }
                            callBackListener.callBack(200, jsonObject.toString());
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            callBackListener.callBack(0, "SendSMS fail");
                        }
                    }
                });
    }

    /**
     * 新账号绑定账号注册
     */
    public void regBindAcc(String plat_acc, String password, final SDKCallBackListener callBackListener) {
        // Posts the new bind account and password to /Reg_BindAcc; on ret "1" it records the
        // registration and then runs the same reply through LoginEnd, so this reply must also
        // carry token, userid and payurl.
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("guid", strGuid);
            jsonRequst.put("bindaccount", plat_acc);
            jsonRequst.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");

            return;
        }
        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, "/Reg_BindAcc", jsonRequst, new SDKCallBackListener() {

            @Override
            public void callBack(int state, String result) {
                if (state == 0) {
                    callBackListener.callBack(0, "网络异常，与服务器连接失败");
                    return;
                }
                try {
                    //用于判断其返回是否成功
                    JSONObject jsonObject = new JSONObject(result);
                    String ret = jsonObject.getString("ret");
                    if (!ret.equals("1")) {
                        String strErrorInfo = jsonObject.getString("errinfo");
                        Utils.getInstance().D(strErrorInfo);
                        callBackListener.callBack(0, strErrorInfo);
                        return;
                    }

                    if (isReyunInit()) {
                        Utils.getInstance().D("reyun phone register");
                        Tracking.setRegisterWithAccountID(jsonObject.getString("userid"));
                    }

                    // LoginEnd parses the reply again and sends its own success or failure to the
                    // listener, so this callback makes no callback of its own on this path.
                    LoginEnd(state, result, callBackListener);
                } catch (Exception ee) {
                    ee.printStackTrace();
                    callBackListener.callBack(0, "register fail");
                }
            }
        });
    }

    /**
     * 发送短信
     */
    public void SendSMS(String plat_acc, final SDKCallBackListener callBackListener) {
        // Posts the phone and guid to /SMS_Phone; the success message is the reply's errinfo
        // field, which must be present even on success or the caller gets "SendSMS fail".
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }

        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("guid", strGuid);
            jsonRequst.put("phone", plat_acc);
        } catch (Exception e) {
            Utils.getInstance().D("SendSMS new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");

            return;
        }
        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, "/SMS_Phone", jsonRequst,
                new SDKCallBackListener() {

                    @Override
                    public void callBack(int state, String result) {
                        if (state == 0) {
                            callBackListener.callBack(0, "网络异常，与服务器连接失败");
                            return;
                        }
                        try {
                            //用于判断其返回是否成功
                            JSONObject jsonObject = new JSONObject(result);
                            String ret = jsonObject.getString("ret");
                            if (!ret.equals("1")) {
                                String strErrorInfo = jsonObject.getString("errinfo");
                                Utils.getInstance().D(strErrorInfo);
                                callBackListener.callBack(0, strErrorInfo);
                                return;
                            }
                            callBackListener.callBack(200, jsonObject.getString("errinfo"));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            callBackListener.callBack(0, "SendSMS fail");
                        }
                    }
                });
    }

    /**
     * 绑定手机
     */
    public void bindPhoneAccount(String plat_acc, String code, String password, final SDKCallBackListener callBackListener) {
        // Sends the user id from the last login along with the phone, code, guid and password to
        // /Bind_PhoneAcc.
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        // isBind comes from the last LoginEnd, so an account already marked as bound is refused
        // locally with no request.
        if (isBind) {
            callBackListener.callBack(0, "此账号已绑定手机号");
            return;
        }
        JSONObject jsonRequst = new JSONObject();
        try {
            // userid comes from the last login.
            jsonRequst.put("userid", strUserID);
            jsonRequst.put("phone", plat_acc);
            jsonRequst.put("code", code);
            jsonRequst.put("guid", strGuid);
            jsonRequst.put("password", password);
        } catch (Exception e) {
            Utils.getInstance().D("loginPhoneAccount new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");

            return;
        }
        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, "/Bind_PhoneAcc", jsonRequst,
                new SDKCallBackListener() {

                    @Override
                    public void callBack(int state, String result) {
                        if (state == 0) {
                            callBackListener.callBack(0, "网络异常，与服务器连接失败");
                            return;
                        }
                        try {
                            //用于判断其返回是否成功
                            JSONObject jsonObject = new JSONObject(result);
                            String ret = jsonObject.getString("ret");
                            if (!ret.equals("1")) {
                                String strErrorInfo = jsonObject.getString("errinfo");
                                Utils.getInstance().D(strErrorInfo);
                                callBackListener.callBack(0, strErrorInfo);
                                return;
                            }
                            // A successful bind returns the raw reply but does not set isBind; the
                            // flag changes only on the next login.
                            callBackListener.callBack(200, jsonObject.toString());
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            callBackListener.callBack(0, "bindPhoneAccount fail");
                        }
                    }
                });
    }


    /**
     * 手机登录
     */
    public void loginPhoneAccount(String plat_acc, String password, final SDKCallBackListener callBackListener) {
        // Posts phone and password with the guid to /login_PhoneAcc and lets LoginEnd handle the
        // reply.
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("guid", strGuid);
            jsonRequst.put("phone", plat_acc);
            jsonRequst.put("password", password);
        } catch (Exception e) {
            Utils.getInstance().D("loginPhoneAccount new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");

            return;
        }
        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, "/login_PhoneAcc", jsonRequst,
                new SDKCallBackListener() {

                    @Override
                    public void callBack(int state, String result) {
                        LoginEnd(state, result, callBackListener);
                    }
                });
    }

    /**
     * 绑定账号登录
     */
    public void loginBindAcc(String bindAccount, String password, final SDKCallBackListener callBackListener) {
        // Posts bind account and password with the guid to /login_BindAcc and lets LoginEnd handle
        // the reply.
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("guid", strGuid);
            jsonRequst.put("bindaccount", bindAccount);
            jsonRequst.put("password", password);
        } catch (Exception e) {
            Utils.getInstance().D("loginBindAcc new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");

            return;
        }
        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, "/login_BindAcc", jsonRequst,
                new SDKCallBackListener() {

                    @Override
                    public void callBack(int state, String result) {
                        LoginEnd(state, result, callBackListener);
                    }
                });
    }

    /**
     * 内购
     *
     * @param orderNum      订单号
     * @param role_id       角色ID
     * @param productId     商品ID
     * @param productName   商品名称
     * @param productPrice  商品道具价格
     * @param pluginId      支付方式
     * @param strCallBack   透传参数
     * @param callBackListener
     */
    public void ShowPayView_v1(String orderNum, String role_id, String productId, String productName,
                               String productPrice, final String pluginId, String strCallBack, final SDKCallBackListener callBackListener) {
        // Validates init and the payment choice, asks the pay server at SdkUrl.PAY_URL for an
        // order, and then hands the reply to a payment handler picked by the server's pluginId
        // rather than by the caller's.
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        // Only the exact lowercase strings "alipay" and "wechat" get past this check; "WeChat",
        // for example, is rejected with the choose-payment message.
        if (!"alipay".equals(pluginId) && !"wechat".equals(pluginId)) {
            callBackListener.callBack(0, "请选择支付方式");
            return;
        }
        // Maps the caller's choice to the server's channel name: "alipay" becomes "AliPay" and
        // "wechat" becomes "WxPay".
        String payChannel = "alipay".equals(pluginId) ? "AliPay" : ("wechat".equals(pluginId) ? "WxPay" : "");
        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("guid", strGuid);
            jsonRequst.put("userid", strUserID);
            jsonRequst.put("channelId", mSdkInitSetting.getChannelId());
            jsonRequst.put("payChannel", payChannel);
            jsonRequst.put("productId", productId);
            jsonRequst.put("productName", productName);
            jsonRequst.put("price", productPrice);
            // Each order is for a single unit at the given price.
            jsonRequst.put("count", 1);
            jsonRequst.put("roleId", role_id);
            jsonRequst.put("cpOrderId", orderNum);
            jsonRequst.put("serverId", 123);
            // ext, the caller's pass-through value, is added only when strCallBack is non-empty.
            if (!TextUtils.isEmpty(strCallBack)) {
                jsonRequst.put("ext", strCallBack);
            }
        } catch (Exception e) {
            Utils.getInstance().D("Pay new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");
            return;
        }

        // PAY_URL comes from the most recent successful LoginEnd, not from init.
        Utils.getInstance().HttpPostRequest(SdkUrl.PAY_URL, "/GenOrderId_v1", jsonRequst,
                new SDKCallBackListener() {

                    @Override
                    public void callBack(int state, String result) {
                        if (state == 0) {
                            callBackListener.callBack(0, "网络异常，与服务器连接失败");
                            return;
                        }
                        try {
                            //用于判断其返回是否成功
                            JSONObject jsonObject = new JSONObject(result);
                            String ret = jsonObject.getString("ret");
                            if (!ret.equals("1")) {
                                String strErrorInfo = jsonObject.getString("errinfo");
                                Utils.getInstance().D(strErrorInfo);
                                callBackListener.callBack(0, strErrorInfo);
                                return;
                            }
                            //获取内购方式
                            String strPluginId = jsonObject.getString("pluginId");
                            // The reply's pluginId is matched case-sensitively against "alipay",
                            // "wxpay" and "WebPay"; any other value ends the callback without
                            // calling the listener. For WebPay the caller's original choice, such
                            // as "wechat", is added as payWay before the hand-off.
                            if (strPluginId.equals("alipay")) {
                                AliPay.getInstance().showPayView(jsonObject, callBackListener);
                            } else if (strPluginId.equals("wxpay")) {
                                wx.wxNativePay(jsonObject, callBackListener);

                            } else if (strPluginId.equals("WebPay")) {
                                jsonObject.put("payWay", pluginId);
                                WebPay.ShowPayView(jsonObject, callBackListener);
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            callBackListener.callBack(0, "ShowPayView fail");
                        }
                    }
                });
    }


    /**
     * 手机号重置密码
     *
     * @param plat_acc  手机号
     * @param code      验证码
     * @param password  新密码
     * @param callBackListener
     */
    public void resetPhonePwd(String plat_acc, String code, String password, final SDKCallBackListener callBackListener) {
        // Posts phone, code and new password with the guid to /Reset_PhoneAcc and reports a fixed
        // success message.
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        JSONObject jsonRequst = new JSONObject();
        try {
            jsonRequst.put("guid", strGuid);
            jsonRequst.put("phone", plat_acc);
            jsonRequst.put("code", code);
            jsonRequst.put("password", password);
        } catch (Exception e) {
            Utils.getInstance().D("resetPhonePwd new JSONObject fail err : " + e.getMessage());
            e.printStackTrace();
            callBackListener.callBack(0, "网络异常，与服务器连接失败");
            return;
        }
        Utils.getInstance().HttpPostRequest(SdkUrl.SDK_LOGIN_URL, "/Reset_PhoneAcc", jsonRequst,
                new SDKCallBackListener() {

                    @Override
                    public void callBack(int state, String result) {
                        if (state == 0) {
                            callBackListener.callBack(0, "网络异常，与服务器连接失败");
                            return;
                        }
                        try {
                            //用于判断其返回是否成功
                            JSONObject jsonObject = new JSONObject(result);
                            String ret = jsonObject.getString("ret");
                            // Success here requires ret equal to "200", not the "1" the other
                            // endpoints check, so a reply with ret "1" takes the errinfo branch.
                            if (!ret.equals("200")) {
                                String strErrorInfo = jsonObject.getString("errinfo");
                                Utils.getInstance().D(strErrorInfo);
                                callBackListener.callBack(0, strErrorInfo);
                                return;
                            }
                            callBackListener.callBack(200, "密码重置成功");
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            callBackListener.callBack(0, "resetPhonePwd fail");
                        }
                    }
                });
    }

    public void installApk(String path) {
        // Builds a VIEW intent for the APK at path; a missing file returns silently, so the caller
        // gets no sign that nothing was started.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);

        File file = new File(path);
        if (!file.exists()) {
            Utils.getInstance().D("file not exists,path: " + path);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus ".provider", for example
            // "com.example.game.provider", and it must match a provider declared in the app
            // manifest.
            Uri uri = FileProvider.getUriForFile(mActivity,
                    mActivity.getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Before N a plain file Uri still works; setFlags replaces all flags, so this branch
            // carries only FLAG_ACTIVITY_NEW_TASK and the other branch only the read grant.
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }

        mActivity.startActivity(intent);
    }

    /**
     * 微信分享
     *
     * @param shareType         分享方式
     * @param filename          图片路径
     * @param webpageUrl        链接
     * @param title             标题
     * @param description       内容
     * @param callBackListener
     */
    public void shareToWeiXin(int shareType, String filename, String webpageUrl, String title, String description, final SDKCallBackListener callBackListener) {
        // Uses the same check order as WxLogin: a missing wx first, then CheckState, then init,
        // before every argument is passed unchanged to wx.shareToWeiXin.
        Utils.getInstance().D("shareToWeiXin");
        if (wx == null) {
            Utils.getInstance().D("wx 没有初始化");
            callBackListener.callBack(0, "微信登录失败，无效参数");
            return;
        }
        if (!CheckState(callBackListener)) {
            return;
        }
        if (SdkInitState != EnumSdkInitState.End
                || Utils.getInstance().IsNullOrEmpty(strGuid)) {
            Utils.getInstance().D(
                    "SdkInitState != EnumSdkInitState.End || Utils.getInstance().IsNullOrEmpty(strGuid)");
            callBackListener.callBack(0, "请先初始化SDK");
            return;
        }
        wx.shareToWeiXin(shareType, filename, webpageUrl, title, description, callBackListener);
    }

    public void ShowPayView(String orderNum, String role_id, String productId, String productName,
                            String productPrice, String pluginId, String strCallBack, final SDKCallBackListener callBackListener) {
        // Passes every argument unchanged to ShowPayView_v1, so both names act the same.
        ShowPayView_v1(orderNum, role_id, productId, productName, productPrice, pluginId, strCallBack, callBackListener);
    }

    public SdkInitSetting getSdkInitSetting() {
        return mSdkInitSetting;
    }

    private void setBindStatus(String bindAccount) {
        // A bind account counts as bound only when it has more than 5 characters: "abcdef" (6)
        // sets true, while "abcde" (5), "" or null set false.
        if (!TextUtils.isEmpty(bindAccount) && bindAccount.length() > 5) {
            isBind = true;
        } else {
            isBind = false;
        }
    }

    /**
     * 获取设备id
     *
     * @return
     */
    public String getDeviceId() {
        // Returns "" only when prepareDeviceInfo throws; if the map simply has no Imei entry, get
        // returns null and null is returned.
        String deviceId = "";
        try {
            Map<String, String> deviceInfos = CommonUtils.getInstance().prepareDeviceInfo(mActivity);
            deviceId = deviceInfos.get("Imei");
        } catch (Exception e) {
            Utils.getInstance().D("getDeviceId error：" + e.getMessage());
        }
        return deviceId;
    }

    /**
     * 客服页面
     */
    public void contact(String url) {
        // Starts the web activity with the given url under the "OpenUrl" extra; no init or login
        // check is made.
        Intent intent = new Intent(mActivity, MoorWebCenter.class);
        intent.putExtra("OpenUrl", url);
        mActivity.startActivity(intent);
    }

    public void innerPay(String url, String payWay, String payhandler) {
        Utils.getInstance().D("innerPay url: " + url + ", payWay: " + payWay + ", isDisplay: " + payhandler);
        Intent intent = new Intent(mActivity, PayWebView.class);
        intent.putExtra("OpenUrl", url);
        intent.putExtra("payWay", payWay);
        // The caller's payhandler, sent as the isDisplay extra, is forced to "1" when payWay is
        // "alipay" and AppUtils reports that app as not installed; for example, ("alipay", "0")
        // with no app installed sends "1", while ("wechat", "0") sends "0".
        payhandler = "alipay".equals(payWay) && !AppUtils.checkAliPayInstalled(mActivity) ? "1" : payhandler;
        intent.putExtra("isDisplay", payhandler);
        mActivity.startActivity(intent);
    }

    public boolean isReyunInit(){
        // True once /InitSdk supplied a Tracking appkey; LoginEnd, RegPhoneAccount and regBindAcc
        // call Tracking only when this holds.
        return !TextUtils.isEmpty(reyunAppkey);
    }

}

/*
 * Exposes a React Native module named D2eamSDKManager through which JavaScript drives login,
 * registration, password reset, phone binding, SMS codes, payment and logout on the SdkManager
 * singleton, plus location lookup, analytics and push setup. Each of the four login entry points
 * first passes a toast-only listener to CheckState and goes on only when it returns true. Every
 * login result that reaches JS is passed through initLoginInfo, which wraps the SDK body with
 * channel, device, version and stored location. The module registers itself on the default
 * EventBus when constructed, unregisters when the Catalyst instance is destroyed, and relays
 * permission results to JavaScript as device events.
 */
package com.belnorex.rn_module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.galbelix.exports.SdkManager;
import com.galbelix.exports.sdk.SDKCallBackListener;
import com.umeng.analytics.MobclickAgent;
import com.belnorex.bean.MessageEvent;
import com.belnorex.bean.UserInfo;
import com.belnorex.bean.VersionBean;
import com.belnorex.getui.GetuiIntentService;
import com.belnorex.getui.GetuiPushService;
import com.belnorex.utils.DuoCaiAdvertApiUitls;
import com.belnorex.utils.LogUtils;
import com.belnorex.utils.Packages;
import com.belnorex.utils.PrefsHelper;
import com.belnorex.utils.RedhatUtils;
import com.belnorex.utils.StringUtils;
import com.belnorex.utils.SystemUtils;
import com.belnorex.widget.CustomToast;
import com.belnorex.youyulive.MainApplication;
import com.belnorex.youyulive.R;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginModule extends ReactContextBaseJavaModule {

    /**
     * Login method of the most recent wx, phone or auto login call, read later by initLoginInfo;
     * it is null until one of those runs, and d2eamQuckLogin does not set it, so a quick login
     * reports whatever method was set last.
     */
    private String logintype;
    private ReactApplicationContext mReactContext;

    /**
     * Values stored in logintype and sent to JS under the "logintype" key of the login info.
     */
    interface LoginType {
        String WECHAT_TYPE = "wxlogin";
        String PHONE_TYPE = "phonelogin";
        String AUTO_TYPE = "autologin";
    }

    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;

        // EventBus throws if the same subscriber is registered twice, so the check keeps
        // construction safe if the bus already holds this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public String getName() {
        return "D2eamSDKManager";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Unregistering stops the bus from holding this module and delivering events into a React
        // context that is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Answers with a JSON string of lat, lon and city read from preferences, each an empty string
     * when not stored; if JSONException is thrown the callback is never invoked.
     */
    @ReactMethod
    public void getLocation(Callback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("lat", PrefsHelper.getInstance().getData("Latitude", ""));
            object.put("lon", PrefsHelper.getInstance().getData("Longitude", ""));
            object.put("city", PrefsHelper.getInstance().getData("LocationCity", ""));
            callback.invoke(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Asks for a permission of MainActivity.PermissionType; MainActivity emits PermissionOk or PermissionDenied. */
    @ReactMethod
    public void getPermission(String type) {
        EventBus.getDefault().post(new MessageEvent("getPermission", type));
    }

    /**
     * Reports CheckState's boolean to JS; the listener only shows a toast when the SDK hands back
     * a non-empty message.
     */
    @ReactMethod
    public void checkD2eamSDKIsInitOK(final Callback callback) {
        SDKCallBackListener sdkCallBackListener = new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    CustomToast.makeCustomText(getCurrentActivity(), msg);
                }
            }
        };

        if (!SdkManager.defaultSDK().CheckState(sdkCallBackListener)) {
            callback.invoke(false);
        } else {
            callback.invoke(true);
        }
    }

    @ReactMethod
    public void reInitD2eamSDK() {
        // No callback is involved here, so returning early without an Activity simply skips
        // re-initialisation.
        if (getCurrentActivity() == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainApplication.initSDK(getCurrentActivity(), (success, code, msg) -> {
                    int ret = (int) code;
                });
            }
        });
    }

    /**
     * Quick login: when there is no Activity or CheckState is false the callback is never invoked;
     * otherwise the SDK body is passed to initLoginInfo whatever code it comes with, unlike
     * d2eamAutoLogin, which checks for 200.
     */
    @ReactMethod
    public void d2eamQuckLogin(final Callback callback) {
        if (getCurrentActivity() == null) return;

        SDKCallBackListener sdkCallBackListener = new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmpty(msg)) {
                            CustomToast.makeCustomText(getCurrentActivity(), msg);
                        }
                    }
                });
            }
        };

        if (SdkManager.defaultSDK().CheckState(sdkCallBackListener)) {

            SdkManager.defaultSDK().QuickLogin(new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The JS callback receives the login info serialised to a string, so
                            // JS must parse it, and parse the nested body again.
                            callback.invoke(initLoginInfo(msg).toString());
                        }
                    });
                }
            });
        }
    }

    @ReactMethod
    public void d2eamLoginWithWX(final Callback callback) {
        if (getCurrentActivity() == null) return;

        // Without the package com.tencent.mm installed the user gets a toast and the JS callback
        // is never invoked.
        if (!RedhatUtils.isInstallApp(getCurrentActivity(), "com.tencent.mm")) {
            CustomToast.makeCustomText(getCurrentActivity(), getCurrentActivity().getString(R.string.login_main_no_we_chat));
            return;
        }

        // Set before CheckState, so logintype changes even when the SDK check fails and no login
        // follows.
        logintype = LoginType.WECHAT_TYPE;
        SDKCallBackListener sdkCallBackListener = new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmpty(msg)) {
                            CustomToast.makeCustomText(getCurrentActivity(), msg);
                        }
                    }
                });
            }
        };

        if (SdkManager.defaultSDK().CheckState(sdkCallBackListener)) {

            SdkManager.defaultSDK().WxLogin(new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.invoke(initLoginInfo(msg).toString());
                        }
                    });
                }
            });
        }
    }

    /**
     * Expects data as JSON with phonenumber and password; a missing key or bad JSON throws
     * JSONException, which is only printed, and the callback is never invoked.
     */
    @ReactMethod
    public void d2eamLoginWithPhone(final String data, final Callback callback) {
        if (getCurrentActivity() == null) return;

        logintype = LoginType.PHONE_TYPE;

        SDKCallBackListener sdkCallBackListener = new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    CustomToast.makeCustomText(getCurrentActivity(), msg);
                }
            }
        };

        if (SdkManager.defaultSDK().CheckState(sdkCallBackListener)) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                String phone = jsonObject.getString("phonenumber");
                String pwd = jsonObject.getString("password");
                // The SDK reply is moved to the UI thread before it is wrapped by initLoginInfo
                // and handed to JS.
                SdkManager.defaultSDK().loginPhoneAccount(phone, pwd, (code, body) -> getCurrentActivity().runOnUiThread(() -> {
                    callback.invoke(initLoginInfo(body).toString());
                }));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the login payload JS receives: action, the raw SDK body, the manifest channel under
     * both channelname and platform, logintype, referee_id, device, version and stored location;
     * with no Activity it returns an empty object, and a JSONException leaves the keys put so far.
     */
    private JSONObject initLoginInfo(final String body) {
        if (getCurrentActivity() == null) return new JSONObject();

        // The channel comes from the BUGLY_APP_CHANNEL meta-data in the manifest, the same value
        // uploadDuocai checks.
        String channelname = Packages.getMetaDataValue(getCurrentActivity(), "BUGLY_APP_CHANNEL");

        String referee_id = RedhatUtils.getUid(getCurrentActivity());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "D2EAMLOGINSUCESS");
            jsonObject.put("body", body);
            jsonObject.put("channelname", channelname);
            jsonObject.put("platform", channelname);
            jsonObject.put("logintype", logintype);
            // An empty or null uid is sent as "" so the key is always present.
            jsonObject.put("referee_id", StringUtils.isEmpty(referee_id) ? "" : referee_id);
            jsonObject.put("device", SystemUtils.getDevice());
            // Strips the Debug marker and trims, e.g. "1.4.0 Debug" becomes "1.4.0 " and then
            // "1.4.0".
            jsonObject.put("version", Packages.getVersionName(getCurrentActivity()).replace("Debug", "").trim());
            JSONObject userLocation = new JSONObject();
            userLocation.put("lat", PrefsHelper.getInstance().getData("Latitude", ""));
            userLocation.put("lon", PrefsHelper.getInstance().getData("Longitude", ""));
            userLocation.put("city", PrefsHelper.getInstance().getData("LocationCity", ""));
            // Location is added as a JSON string, not a nested object, so JS sees an escaped
            // string under userlocation.
            jsonObject.put("userlocation", userLocation.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @ReactMethod
    public void showTopMessageView(final String msg) {
        if (getCurrentActivity() == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeCustomText(getCurrentActivity(), msg);
            }
        });
    }

    /**
     * Saves the raw user JSON under "UserInfo" in preferences, then signs the profile in to
     * analytics with that JSON's id.
     */
    @ReactMethod
    public void saveUserInfo(final String userData) {
        if (getCurrentActivity() == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrefsHelper.getInstance().saveData("UserInfo", userData);
                onUMProfileSignIn(userData);
            }
        });
    }

    /**
     * Auto login reuses QuickLogin but tags the payload as autologin; only code 200 reaches JS,
     * any other code shows the SDK data as a toast and the callback is never invoked.
     */
    @ReactMethod
    public void d2eamAutoLogin(final Callback callback) {
        if (getCurrentActivity() == null) return;

        logintype = LoginType.AUTO_TYPE;

        SDKCallBackListener sdkCallBackListener = new SDKCallBackListener() {
            @Override
            public void callBack(int code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    CustomToast.makeCustomText(getCurrentActivity(), msg);
                }
            }
        };

        if (!SdkManager.defaultSDK().CheckState(sdkCallBackListener)) {
            // When the SDK check fails this only logs, and JS gets no callback.
            LogUtils.e("初始化未成功");
        } else {
            SdkManager.defaultSDK().QuickLogin((code, data) -> getCurrentActivity().runOnUiThread(() -> {
                if (code == 200) {
                    callback.invoke(initLoginInfo(data).toString());
                } else {
                    CustomToast.makeCustomText(getCurrentActivity(), data);
                }
            }));
        }
    }

    /**
     * Wipes stored preferences through PrefsHelper.clearData and signs the analytics profile out,
     * both on the UI thread.
     */
    @ReactMethod
    public void d2eamLogout() {
        if (getCurrentActivity() == null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrefsHelper.getInstance().clearData();
                onUMProfileSignOff();
            }
        });
    }

    /**
     * Starts payment only when data holds pay_type, money and orderno; if any is missing nothing
     * happens and nothing is shown.
     */
    @ReactMethod
    public void d2eamShowPayView(String data) {
        if (getCurrentActivity() == null) return;

        try {
            JSONObject jsonObject = new JSONObject(data);

            if (jsonObject.has("pay_type") && jsonObject.has("money") && jsonObject.has("orderno")) {

                String productId;
                if (jsonObject.has("productid")) {
                    productId = jsonObject.getString("productid");
                } else {
                    // An absent productid is sent to the SDK as the literal string "null", not a
                    // Java null.
                    productId = "null";
                }

                SdkManager.defaultSDK().ShowPayView_v1(jsonObject.getString("orderno"), "1", productId, "", jsonObject.getString("money"), jsonObject.getString("pay_type"), "", (code, msg) -> getCurrentActivity().runOnUiThread(() -> {
                    // SDK messages containing "GenOrderId argv is" are not shown; every other
                    // message is toasted.
                    if (!msg.contains("GenOrderId argv is"))
                        CustomToast.makeCustomText(getCurrentActivity(), msg);
                }));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a phone account from JSON with phonenumber, password and vercode; the SDK takes
     * them as phone, vercode, pwd, in a different order from how they are read.
     */
    @ReactMethod
    public void d2eamRegisterWithPhone(final String data, final Callback callback) {
        if (getCurrentActivity() == null) return;

        if (StringUtils.isEmpty(data)) {
            CustomToast.makeCustomText(getCurrentActivity(), "注册信息异常，请重试");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String phone = jsonObject.getString("phonenumber");
            String pwd = jsonObject.getString("password");
            String vercode = jsonObject.getString("vercode");
            SdkManager.defaultSDK().RegPhoneAccount(phone, vercode, pwd, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Maps the SDK code to a flag: 200 gives ret 1, any other code such as 500
                        // gives ret 0; JS receives {"body":"{\"ret\":1,\"errinfo\":\"...\"}"} with
                        // the inner object as a string.
                        jsonObject.put("ret", code == 200 ? 1 : 0);
                        jsonObject.put("errinfo", msg);

                        JSONObject wrapper = new JSONObject();
                        wrapper.put("body", jsonObject.toString());

                        // Reports a registration event (event 2) on every SDK reply, whatever the
                        // code.
                        uploadDuocai(1, 2);
                        callback.invoke(wrapper.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a verification SMS to phonenumber; the result is only shown as a success or failure
     * toast, and JS gets no callback.
     */
    @ReactMethod
    public void d2eamSendMessageCode(final String data) {
        if (getCurrentActivity() == null) return;

        if (StringUtils.isEmpty(data)) {
            CustomToast.makeCustomText(getCurrentActivity(), "注册信息异常，请重试");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String phone = jsonObject.getString("phonenumber");
            SdkManager.defaultSDK().SendSMS(phone, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 200) {
                                CustomToast.makeCustomText(getCurrentActivity(), "验证码发送成功");
                            } else {
                                CustomToast.makeCustomText(getCurrentActivity(), "验证码发送失败");
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow and reply format as d2eamRegisterWithPhone, but resets the password, and no
     * analytics event is sent.
     */
    @ReactMethod
    public void d2eamResetPassword(final String data, final Callback callback) {
        if (getCurrentActivity() == null) return;

        if (StringUtils.isEmpty(data)) {
            CustomToast.makeCustomText(getCurrentActivity(), "注册信息异常，请重试");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String phone = jsonObject.getString("phonenumber");
            String pwd = jsonObject.getString("password");
            String vercode = jsonObject.getString("vercode");
            SdkManager.defaultSDK().resetPhonePwd(phone, vercode, pwd, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ret", code == 200 ? 1 : 0);
                        jsonObject.put("errinfo", msg);

                        JSONObject wrapper = new JSONObject();
                        wrapper.put("body", jsonObject.toString());

                        callback.invoke(wrapper.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a phone number with the same input keys and the same ret/errinfo reply envelope as
     * registration.
     */
    @ReactMethod
    public void d2eamBindPhoneNumber(final String data, final Callback callback) {
        if (getCurrentActivity() == null) return;

        if (StringUtils.isEmpty(data)) {
            CustomToast.makeCustomText(getCurrentActivity(), "注册信息异常，请重试");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String phone = jsonObject.getString("phonenumber");
            String pwd = jsonObject.getString("password");
            String vercode = jsonObject.getString("vercode");
            SdkManager.defaultSDK().bindPhoneAccount(phone, vercode, pwd, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ret", code == 200 ? 1 : 0);
                        jsonObject.put("errinfo", msg);

                        JSONObject wrapper = new JSONObject();
                        wrapper.put("body", jsonObject.toString());

                        callback.invoke(wrapper.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The data argument is not read; this always reports a login event (event 1).
     */
    @ReactMethod
    public void uploadDuocaiLogin(String data) {
        if (getCurrentActivity() == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadDuocai(1, 1);
            }
        });
    }

    /**
     * Parses the user JSON and reports registration (event 2) when reg_status is 1, otherwise
     * login (event 1), e.g. reg_status 0 gives 1.
     */
    @ReactMethod
    void uploadDuoCaiThird(final String data) {
        if (getCurrentActivity() == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                int event;
                if (userInfo.getReg_status() == 1) {
                    event = 2;
                } else {
                    event = 1;
                }
                uploadDuocai(1, event);
            }
        });
    }

    /**
     * Sends the ad upload only when a cached VersionBean exists with getOpenDuocai() equal to 1
     * and the channel is "10001" or "10007"; reflection failures are printed so the analytics
     * event below still runs.
     */
    private void uploadDuocai(int action, int event) {
        VersionBean versionBean = (VersionBean) PrefsHelper.getInstance().getClassData("VersionBean", VersionBean.class);
        String channel = Packages.getMetaDataValue(getCurrentActivity(), "BUGLY_APP_CHANNEL");
        // E.g. channel "10002" with getOpenDuocai() equal to 1 skips the upload but still logs
        // loginEvent for event 1.
        if (versionBean != null && versionBean.getOpenDuocai() == 1 && ("10001".equals(channel) || "10007".equals(channel))) {
            try {
                DuoCaiAdvertApiUitls.getInstance().upload(getCurrentActivity(), action, event);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Runs regardless of the upload gate above; event 1 logs loginEvent, event 2 logs
        // registerEvent, and any other value logs nothing.
        switch (event) {
            case 1:
                MobclickAgent.onEvent(getCurrentActivity(), "loginEvent");
                break;
            case 2:
                MobclickAgent.onEvent(getCurrentActivity(), "registerEvent");
                break;
        }
    }

    /**
     * Also reachable from JS; signs the analytics profile in with the id parsed from the user
     * JSON.
     */
    @ReactMethod
    void onUMProfileSignIn(final String data) {
        if (getCurrentActivity() == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                MobclickAgent.onProfileSignIn(userInfo.getId());
            }
        });
    }

    @ReactMethod
    void onUMProfileSignOff() {
        if (getCurrentActivity() == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onProfileSignOff();
            }
        });
    }

    /**
     * Starts push with the service and intent-service classes, using the application context
     * rather than the Activity.
     */
    @ReactMethod
    void onGetuiInit() {
        if (getCurrentActivity() == null) return;

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //个推
                PushManager.getInstance().initialize(getCurrentActivity().getApplicationContext(), GetuiPushService.class);
                PushManager.getInstance().registerPushIntentService(getCurrentActivity().getApplicationContext(), GetuiIntentService.class);
            }
        });
    }

    /**
     * EventBus delivers this on the main thread; events arriving while no Activity is attached are
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        if (getCurrentActivity() == null) return;

        String msg = messageEvent.getMsg();
        // Only "ResultPermission" is handled; its data is emitted to JS as the "getui_cid_event"
        // device event, and other messages are ignored.
        switch (msg) {
            case "ResultPermission":
                mReactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("getui_cid_event", messageEvent.getData());
                break;
        }
    }
}

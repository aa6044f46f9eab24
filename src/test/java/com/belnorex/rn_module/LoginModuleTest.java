/*
 * Drives D2eamSDKManager through JsHost the way JavaScript does, with the stub server answering
 * the SDK's requests. Callback results are read back from the log as JSON, and analytics calls are
 * read back from MobclickAgent's static EVENTS list. The tests cover the account flows (guest,
 * bind, register, reset, phone and auto login), WeChat login through an installed WeChatApp, then
 * pay, location, toasts, analytics and Getui. They end with the refusals: empty forms, wrong
 * credentials, invalid payment arguments and an offline device.
 */
package com.belnorex.rn_module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.belnorex.service.LocationService;
import com.belnorex.utils.PrefsHelper;
import com.belnorex.youyulive.R;
import com.galbelix.exports.share.WeChatApp;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** D2eamSDKManager (LoginModule) as JavaScript calls it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {
    private static final String M = "D2eamSDKManager";
    private JsHost h;

    @Before
    public void setUp() throws Exception {
        // EVENTS is static, so it is cleared before the host starts; otherwise events from an
        // earlier test would remain in the list.
        MobclickAgent.EVENTS.clear();
        h = new JsHost();
    }

    @After
    public void tearDown() {
        h.close();
    }

    /**
     * Ends the prefix with ":" so that a name matches only its own callback and not a longer name
     * that starts with it; the text after ": " is parsed as JSON.
     */
    private JSONObject answer(String name) throws Exception {
        return new JSONObject(h.awaitLog("callback " + name + ":"));
    }

    /**
     * A callback's JSON carries a "body" field that is itself a JSON string, so it is parsed a
     * second time.
     */
    private JSONObject body(String name) throws Exception {
        return new JSONObject(answer(name).getString("body"));
    }

    /**
     * Waits for this exact text, not just any toast.
     */
    private void awaitToast(String text) throws Exception {
        JsHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Resets the toast after the success message, so a later awaitToast cannot be satisfied by
     * this one; returns the code the stub server recorded for the phone.
     */
    private String sms(String phone) throws Exception {
        h.call(M, "d2eamSendMessageCode", "{\"phonenumber\":\"" + phone + "\"}");
        awaitToast("验证码发送成功");
        ShadowToast.reset();
        return h.server.lastSmsCode(phone);
    }

    private static String form(String phone, String password, String code) {
        return "{\"phonenumber\":\"" + phone + "\",\"password\":\"" + password + "\",\"vercode\":\"" + code + "\"}";
    }

    /**
     * Assumes at least one event has been recorded; on an empty list get(-1) throws.
     */
    private String lastEvent() {
        return MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1);
    }

    @Test
    public void accountsFromJavaScript() throws Exception {
        h.call(M, "reInitD2eamSDK");
        h.call(M, "checkD2eamSDKIsInitOK", h.callback("init"));
        // Read without waiting: the init check has called back by the time call's idle returns.
        assertEquals("callback init: true", h.find("callback init"));

        h.call(M, "d2eamQuckLogin", h.callback("guest"));
        JSONObject guest = answer("guest");
        assertEquals("D2EAMLOGINSUCESS", guest.getString("action"));
        // The guest's user id, used later to show that the bound phone logs into the same account.
        String guestId = new JSONObject(guest.getString("body")).getString("userid");

        // The guest binds a phone with the code the server sent; another phone registers; a password is reset.
        h.call(M, "d2eamBindPhoneNumber", form("13800000002", "pw0", sms("13800000002")), h.callback("bind"));
        // ret 1 marks success in the server's body.
        assertEquals(1, body("bind").getInt("ret"));
        h.call(M, "d2eamRegisterWithPhone", form("13800000001", "pw1", sms("13800000001")), h.callback("reg"));
        assertEquals(1, body("reg").getInt("ret"));
        assertEquals("onEvent registerEvent", lastEvent());
        h.call(M, "d2eamResetPassword", form("13800000001", "pw2", sms("13800000001")), h.callback("reset"));
        assertEquals("{\"ret\":1,\"errinfo\":\"密码重置成功\"}", body("reset").toString());

        // Logging in with the bound phone ...02 returns the guest's user id, so binding attached
        // the phone to the guest account.
        h.call(M, "d2eamLoginWithPhone", "{\"phonenumber\":\"13800000002\",\"password\":\"pw0\"}", h.callback("phone"));
        JSONObject phone = answer("phone");
        assertEquals("phonelogin", phone.getString("logintype"));
        assertEquals(guestId, new JSONObject(phone.getString("body")).getString("userid"));
        h.call(M, "d2eamAutoLogin", h.callback("auto"));
        assertEquals("autologin", answer("auto").getString("logintype"));

        // saveUserInfo both stores the JSON in preferences under UserInfo and signs the id into
        // analytics.
        h.call(M, "saveUserInfo", "{\"id\":\"" + guestId + "\",\"nickname\":\"fish\"}");
        assertTrue(PrefsHelper.getInstance().getData("UserInfo", "").contains("fish"));
        assertEquals("onProfileSignIn " + guestId, lastEvent());
        h.call(M, "d2eamLogout");
        assertEquals("onProfileSignOff " + guestId, lastEvent());
    }

    @Test
    public void weChatLoginAnsweredThroughWXEntryActivity() throws Exception {
        // WeChat is not installed yet: a toast explains this and the "none" callback is never
        // called, as the last assertion checks.
        h.call(M, "d2eamLoginWithWX", h.callback("none"));
        assertEquals(h.activity.getString(R.string.login_main_no_we_chat), ShadowToast.getTextOfLatestToast());

        WeChatApp.install();
        h.call(M, "d2eamLoginWithWX", h.callback("wx"));
        h.weChatRequest(); // the SDK opened WeChat
        SendAuth.Resp resp = new SendAuth.Resp(); // WeChat's answer: the user agreed
        resp.code = "wx-code-1";
        // The reply is answered through WXEntryActivity; the login callback then carries logintype
        // wxlogin and a platArgv starting with "wx_".
        resp.state = "me_wx_login";
        WeChatApp.answer(resp);

        JSONObject wx = answer("wx");
        assertEquals("wxlogin", wx.getString("logintype"));
        assertTrue(new JSONObject(wx.getString("body")).getString("platArgv").startsWith("wx_"));
        assertNull(h.find("callback none"));
    }

    @Test
    public void payLocationMessagesAnalyticsAndGetui() throws Exception {
        // Pay is tried only after a guest login.
        h.call(M, "d2eamQuckLogin", h.callback("guest"));
        answer("guest");
        h.call(M, "d2eamShowPayView", "{\"pay_type\":\"alipay\",\"money\":\"6\",\"orderno\":\"A1\",\"productid\":\"p6\"}");
        awaitToast("用户取消"); // the Alipay stand-in answers unpaid

        // The location service finds the device's last known position.
        shadowOf(h.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) h.activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Robolectric.buildService(LocationService.class, new Intent(h.activity, LocationService.class)).create().startCommand(0, 1);
        h.call(M, "getLocation", h.callback("location"));
        // The reported city is empty while the coordinates are the ones set above, written as
        // strings.
        assertEquals("{\"lat\":\"31.23\",\"lon\":\"121.47\",\"city\":\"\"}", answer("location").toString());

        h.call(M, "showTopMessageView", "主播已开播");
        assertEquals("主播已开播", ShadowToast.getTextOfLatestToast());

        // Cleared so that the four events below are the whole list.
        MobclickAgent.EVENTS.clear();
        h.call(M, "onUMProfileSignIn", "{\"id\":\"7\"}");
        h.call(M, "uploadDuocaiLogin", "");
        h.call(M, "uploadDuoCaiThird", "{\"reg_status\":1}");
        h.call(M, "uploadDuoCaiThird", "{\"reg_status\":0}");
        // uploadDuocaiLogin and reg_status 0 record loginEvent, reg_status 1 records
        // registerEvent, and onUMProfileSignIn records the id.
        assertEquals("[onProfileSignIn 7, onEvent loginEvent, onEvent registerEvent, onEvent loginEvent]", MobclickAgent.EVENTS.toString());

        h.call(M, "onGetuiInit");
        // The event carries the client id that the Getui PushManager gives for this activity.
        assertEquals("event getui_cid_event: " + PushManager.getInstance().getClientid(h.activity), h.find("event getui_cid_event"));
    }

    @Test
    public void refusalsReachJavaScriptOnlyAsTheCodeSays() throws Exception {
        // An empty form is refused before the SDK, with a message and no callback.
        for (String method : new String[]{"d2eamRegisterWithPhone", "d2eamResetPassword", "d2eamBindPhoneNumber"}) {
            // Reset per method, so each assertion sees the toast of its own call.
            ShadowToast.reset();
            h.call(M, method, "", h.callback(method));
            assertEquals("注册信息异常，请重试", ShadowToast.getTextOfLatestToast());
            assertNull(h.find("callback " + method));
        }
        // A wrong password or SMS code still calls back, with ret 0 and the server's reason.
        h.call(M, "d2eamLoginWithPhone", "{\"phonenumber\":\"13800000009\",\"password\":\"x\"}", h.callback("phone"));
        // Wrong credentials still call back, with ret "0" in the body.
        assertEquals("0", body("phone").getString("ret"));
        h.call(M, "d2eamRegisterWithPhone", form("13800000009", "pw", "000000"), h.callback("reg"));
        assertEquals("{\"ret\":0,\"errinfo\":\"验证码错误\"}", body("reg").toString());

        // Pay needs pay_type, money and orderno; the server's "GenOrderId argv is" refusals are not shown.
        h.call(M, "d2eamQuckLogin", h.callback("guest"));
        answer("guest");
        ShadowToast.reset();
        // Without orderno: refused and no toast.
        h.call(M, "d2eamShowPayView", "{\"pay_type\":\"alipay\",\"money\":\"6\"}");
        // Zero money: refused and no toast.
        h.call(M, "d2eamShowPayView", "{\"pay_type\":\"alipay\",\"money\":\"0\",\"orderno\":\"A2\"}");
        h.call(M, "d2eamShowPayView", "{\"pay_type\":\"alipay\",\"money\":\"6\",\"orderno\":\"A3\"}");
        awaitToast("用户取消");
        // Only the valid order shows the Alipay result, so exactly one toast has been shown since
        // the reset.
        assertEquals(1, ShadowToast.shownToastCount());

        // Offline: the init check answers false with the SDK's message; the logins never call back.
        shadowOf((ConnectivityManager) h.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        h.call(M, "checkD2eamSDKIsInitOK", h.callback("init"));
        assertEquals("callback init: false", h.find("callback init"));
        assertEquals("checkNet time out", ShadowToast.getTextOfLatestToast());
        // Neither login calls back while offline; their absence is asserted right after.
        h.call(M, "d2eamAutoLogin", h.callback("auto"));
        h.call(M, "d2eamQuckLogin", h.callback("quick"));
        assertNull(h.find("callback auto"));
        assertNull(h.find("callback quick"));
    }
}

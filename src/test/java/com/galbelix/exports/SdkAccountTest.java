/*
 * Drives SdkManager through its account flows against the stub server and reads what each listener
 * receives. The flows are guest logins, registered-account logins, phone registration, phone
 * binding and password reset, WeChat login through two WXEntryActivity classes, and the client's
 * reading of a login answer from a server whose answers the test sets. Every call goes through
 * call(), which idles the main looper until the listener is answered. Later steps rely on the
 * login state left by earlier ones, such as the guest session whose account gets a phone bound to
 * it.
 */
package com.galbelix.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galbelix.exports.utils.SdkUrl;
import com.reyun.tracking.sdk.Tracking;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Logins through LoginEnd, registration, SMS code, phone binding, password reset. */
@RunWith(RobolectricTestRunner.class)
public class SdkAccountTest extends SdkTestSupport {

    /**
     * Fails with the raw message when the code is not 200, so a refused call shows why, and
     * otherwise parses the message as the JSON login or registration answer.
     */
    private static JSONObject json(Answer answer) throws Exception {
        assertEquals(answer.msg, 200, (int) answer.code);
        return new JSONObject(answer.msg);
    }

    @Test
    public void guestAndBindAccountLogins() throws Exception {
        sdk.Create(activity, setting("yyb", "app-key", server.getBaseUrl()));
        // Create alone is not enough: until initSDK succeeds, account calls are refused with this
        // message instead of reaching the server.
        assertEquals("请先初始化SDK", call(sdk::GetAcclist).msg);
        initSdk();
        assertEquals(200, (int) call(sdk::GetAcclist).code);

        JSONObject guest = json(call(sdk::QuickLogin));
        assertEquals("1", guest.getString("ret"));
        assertTrue(guest.getString("token").length() > 0);
        // After a login, the process-wide SdkUrl.PAY_URL holds the stub server's base URL, as
        // given in the login answer.
        assertEquals(server.getBaseUrl(), SdkUrl.PAY_URL);
        String guestId = guest.getString("userid");
        assertEquals(guestId, json(call(sdk::QuickLogin)).getString("userid")); // the device's guest account
        // "new" 1 is tracked as a registration, 0 as a login
        assertEquals("setRegisterWithAccountID " + guestId, Tracking.EVENTS.get(1));
        assertEquals("setLoginSuccessBusiness " + guestId, Tracking.EVENTS.get(2));
        // A new SdkManager, set up again, still lists the guest account, so the account list
        // outlives one SDK instance.
        newSdk();
        initSdk(); // the next start of the device lists its account
        assertTrue(call(sdk::GetAcclist).msg.contains(guestId));

        // A registered account gets a different userid from the guest account made on the same
        // device.
        JSONObject reg = json(call(l -> sdk.regBindAcc("player01", "pw1", l)));
        assertEquals("player01", reg.getString("platacc"));
        assertNotEquals(guestId, reg.getString("userid"));
        Answer again = call(l -> sdk.regBindAcc("player01", "pw2", l));
        // A duplicate name is refused with code 0, and the message is only the error text, not the
        // server's JSON.
        assertEquals(0, (int) again.code);
        assertEquals("该账号已存在", again.msg);

        assertEquals(reg.getString("userid"), json(call(l -> sdk.loginBindAcc("player01", "pw1", l))).getString("userid"));
        Answer wrong = call(l -> sdk.loginBindAcc("player01", "bad", l));
        assertEquals(0, (int) wrong.code);
        // A wrong password also gives code 0, but here the message is the server's whole JSON
        // answer, ret and errinfo included.
        assertEquals("{\"ret\":\"0\",\"errinfo\":\"账号或密码错误\"}", wrong.msg);
    }

    @Test
    public void phoneRegistrationLoginResetAndBinding() throws Exception {
        initSdk();
        String phone = "13800138000";
        // A five-digit number fails the phone-format check.
        assertEquals("手机号格式错误", call(l -> sdk.SendSMS("12345", l)).msg);
        Answer sms = call(l -> sdk.SendSMS(phone, l));
        assertEquals(200, (int) sms.code);
        assertEquals("验证码已发送", sms.msg);
        Answer badCode = call(l -> sdk.RegPhoneAccount(phone, "wrong", "pw1", l));
        assertEquals(0, (int) badCode.code);
        assertEquals("验证码错误", badCode.msg);
        // The registration succeeds only with the code the stub server last sent to this phone,
        // and it is tracked as a registration.
        JSONObject reg = json(call(l -> sdk.RegPhoneAccount(phone, server.lastSmsCode(phone), "pw1", l)));
        assertEquals("setRegisterWithAccountID " + reg.getString("userid"), Tracking.EVENTS.get(1));

        JSONObject login = json(call(l -> sdk.loginPhoneAccount(phone, "pw1", l)));
        assertEquals(reg.getString("userid"), login.getString("userid"));
        // A phone account's bindacc is its phone number.
        assertEquals(phone, login.getString("bindacc"));
        // a phone account counts as bound: binding is refused before any request
        assertEquals("此账号已绑定手机号", call(l -> sdk.bindPhoneAccount("13900139000", "1", "pw", l)).msg);

        // A new SMS is requested because the reset is checked against the code most recently sent.
        call(l -> sdk.SendSMS(phone, l));
        Answer reset = call(l -> sdk.resetPhonePwd(phone, server.lastSmsCode(phone), "pw2", l));
        assertEquals(200, (int) reset.code);
        assertEquals("密码重置成功", reset.msg);
        // After the reset, the old password gives code 0, and json() asserts that the new one logs
        // in with code 200.
        assertEquals(0, (int) call(l -> sdk.loginPhoneAccount(phone, "pw1", l)).code);
        json(call(l -> sdk.loginPhoneAccount(phone, "pw2", l)));

        // a guest account (bindacc "") binds a phone and then logs in with it
        String guestId = json(call(sdk::QuickLogin)).getString("userid");
        String phone2 = "13900139000";
        call(l -> sdk.SendSMS(phone2, l));
        // The bind applies to the guest session opened just above, so the later phone login
        // returns that guest's userid.
        JSONObject bind = json(call(l -> sdk.bindPhoneAccount(phone2, server.lastSmsCode(phone2), "pw3", l)));
        assertEquals(phone2, bind.getString("bindacc"));
        assertEquals(guestId, json(call(l -> sdk.loginPhoneAccount(phone2, "pw3", l))).getString("userid"));
    }

    @Test
    public void weChatLoginThroughTheEntryActivities() throws Exception {
        sdk.Create(activity, setting("yyb", "app-key", server.getBaseUrl()));
        // initWX is given the app id before initialisation, so WxLogin can use it.
        sdk.initWX("wx0123456789abcdef");
        initSdk();
        com.u3d.jklr.wxapi.WXEntryActivity entry =
                Robolectric.buildActivity(com.u3d.jklr.wxapi.WXEntryActivity.class).setup().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wx-auth-code-1";
        // WxLogin and onResp run in one lambda, so the listener is registered before WeChat's
        // answer arrives.
        JSONObject login = json(call(l -> {
            sdk.WxLogin(l);
            entry.onResp(ok); // WeChat's answer: /login_Tencent with the code
        }));
        assertEquals("weixin", login.getString("platacc"));
        assertTrue(login.getString("platArgv").startsWith("wx_"));
        // The entry activity finishes itself once it has handled the answer.
        assertTrue(entry.isFinishing());

        // A second WXEntryActivity, in another package, answers the same pending WxLogin listener.
        com.belnorex.youyulive.wxapi.WXEntryActivity appEntry =
                Robolectric.buildActivity(com.belnorex.youyulive.wxapi.WXEntryActivity.class).setup().get();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Answer no = call(l -> { sdk.WxLogin(l); appEntry.onResp(denied); });
        assertEquals(0, (int) no.code);
        assertEquals("微信 登陆被拒绝", no.msg);
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals("微信 登陆取消", call(l -> { sdk.WxLogin(l); appEntry.onResp(cancelled); }).msg);
    }

    /** A server that answers each path with a fixed text, for answers the stub server never gives. */
    private static HttpServer canned(Map<String, String> answers) throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // The map is read on each request, so the test can change answers between calls, and
            // an unknown path gets an empty body.
            byte[] body = answers.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            // For an empty body the length is 0, which HttpServer takes as chunked, and closing
            // the stream ends the response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return http;
    }

    @Test
    public void bindStatusThresholdAndLoginEndRequiredFields() throws Exception {
        Map<String, String> answers = new HashMap<>();
        HttpServer http = canned(answers);
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort();
            // logicurl points back at this server, so the requests that follow init reach it too.
            answers.put("/CheckUrl", "{\"logicurl\":\"" + url + "\"}");
            answers.put("/InitSdk", "{\"ret\":\"1\",\"guid\":\"g1\"}");
            // A request that reaches the server gets this answer, and its errinfo text becomes the
            // listener's message.
            answers.put("/Bind_PhoneAcc", "{\"ret\":\"0\",\"errinfo\":\"sent to server\"}");
            sdk.Create(activity, setting("yyb", "app-key", url));
            assertEquals(200, (int) call(sdk::initSDK).code);
            String session = "\"ret\":\"1\",\"userid\":\"7\",\"token\":\"t7\",\"payurl\":\"" + url + "\"";

            // bound only when bindacc is longer than 5 characters
            answers.put("/login_QuickEX", "{" + session + ",\"bindacc\":\"abc12\"}");
            // "abc12" has 5 characters, so the account counts as unbound and the bind request goes
            // out.
            assertEquals("abc12", json(call(sdk::QuickLogin)).getString("bindacc"));
            assertEquals("sent to server", call(l -> sdk.bindPhoneAccount("13800138000", "1", "p", l)).msg);
            answers.put("/login_QuickEX", "{" + session + ",\"bindacc\":\"abc123\"}");
            json(call(sdk::QuickLogin));
            assertEquals("此账号已绑定手机号", call(l -> sdk.bindPhoneAccount("13800138000", "1", "p", l)).msg);

            // token, userid and payurl are required
            for (String field : new String[]{"token", "userid", "payurl"}) {
                JSONObject answer = new JSONObject("{" + session + "}");
                answer.remove(field);
                answers.put("/login_QuickEX", answer.toString());
                Answer fail = call(sdk::QuickLogin);
                assertEquals(field, 0, (int) fail.code);
                assertEquals("init fail", fail.msg);
            }
        } finally {
            http.stop(0);
        }
    }
}

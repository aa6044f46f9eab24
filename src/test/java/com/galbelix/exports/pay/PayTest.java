/*
 * Drives the SDK's pay flows end to end against a stub server under Robolectric, then checks what
 * reaches each payment library and what the caller's callback receives. `sdk` creates, initialises
 * and optionally logs in an `SdkManager`. Every callback answer is appended to `answers`. `until`
 * and `await` pump the main looper until the expected count arrives. The `PaidPayTask` shadow
 * replaces Alipay's `PayTask.answer`, so a test can record the signed order string and choose the
 * result status. WeChat requests and replies go through `WeChatApp`.
 */
package com.galbelix.exports.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.galbelix.exports.PayWebView;
import com.galbelix.exports.R;
import com.galbelix.exports.SdkInitSetting;
import com.galbelix.exports.SdkManager;
import com.galbelix.exports.pay.alipay.AliPay;
import com.galbelix.exports.share.WeChatApp;
import com.galbelix.exports.utils.SdkUrl;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.ForType;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayTest.PaidPayTask.class)
public class PayTest {

    /** Test-only answer of the Alipay stand-in: unpaid unless a test sets another status. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * `volatile` because these statics are written by the test thread and read by the shadow,
         * possibly from the SDK's pay thread.
         */
        static volatile String status;
        /**
         * The raw order string of the last call. The RSA2 test parses and verifies it.
         */
        static volatile String lastOrderInfo;

        @RealObject
        private PayTask real;

        @ForType(PayTask.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            Map<String, String> answer(String orderInfo);
        }

        @Implementation
        protected Map<String, String> answer(String orderInfo) {
            // Recorded before branching, so the order string is captured whether or not a status
            // is forced.
            lastOrderInfo = orderInfo;
            if (status == null) {
                return reflector(Direct.class, real).answer(orderInfo);
            }
            // A forced answer carries only `resultStatus` and an empty JSON `result`, which is
            // enough for the SDK to map the status to its callback.
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", status);
            result.put("result", "{}");
            return result;
        }
    }

    private StubServer server;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.newProcess();
        // Clears `AliPay`'s static `aliPay` field so each test starts with it null, not with an
        // instance left by an earlier test.
        org.robolectric.util.ReflectionHelpers.setStaticField(AliPay.class, "aliPay", null);
        // Resets the static `PAY_URL` so a value set by an earlier test does not carry over.
        SdkUrl.PAY_URL = "";
        PaidPayTask.status = null;
        server = TestServer.start();
        WeChatApp.install();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The SDK created, initialised and (unless login is false) logged in as a guest on the stub server. */
    private SdkManager sdk(String channel, boolean login) {
        SdkInitSetting setting = new SdkInitSetting();
        setting.setChannelId(channel);
        setting.setAppKey("belnorex-app-key");
        setting.setSDKUrl(server.getBaseUrl());
        SdkManager sdk = SdkManager.defaultSDK();
        // `setup()` drives the activity through create, start and resume, so the SDK gets a live
        // activity.
        sdk.Create(Robolectric.buildActivity(Activity.class).setup().get(), setting);
        sdk.initWX("wx0123456789abcdef");
        sdk.initSDK(this::answer);
        // Initialisation answers state 200 with an empty message. That is answer 1 of every test.
        assertEquals("200 ", await(1));
        if (login) {
            sdk.QuickLogin(this::answer);
            // Only the prefix is checked because the login message can vary. Login is answer 2.
            assertTrue(await(2).startsWith("200 "));
        }
        return sdk;
    }

    private void answer(int state, String msg) {
        answers.add(state + " " + msg);
    }

    /** Runs the main looper until the supplier gives a value (at most 10 s), and returns it. */
    private static <T> T until(java.util.function.Supplier<T> value) {
        T found = null;
        for (int i = 0; i < 1000 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            found = value.get();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return found;
    }

    /** The n-th answer, once it has come. */
    private String await(int n) {
        // Waits until the nth answer arrives. The exact-size assertion then fails if extra answers
        // came too. The list is the message, so a failure shows every answer.
        until(() -> answers.size() >= n ? answers : null);
        assertEquals(answers.toString(), n, answers.size());
        return answers.get(n - 1);
    }

    private String pay(SdkManager sdk, String way, String price) {
        // The index of the answer this pay must produce. After init and login, `answers` holds 2,
        // so `n` is 3.
        int n = answers.size() + 1;
        sdk.ShowPayView_v1("cp-1", "role-1", "gold60", "60金币", price, way, "ext", this::answer);
        return await(n);
    }

    @Test
    public void alipayOrderIsSignedWithRsa2AndAnswersUnpaid() throws Exception {
        SdkManager sdk = sdk("yyb", true);
        // No status is forced here, so the real `PayTask` answers and the SDK reports cancelled
        // with state 0.
        assertEquals("0 用户取消", pay(sdk, "alipay", "6"));

        // order string: the URL-encoded pairs, then the RSA2 signature of the sorted raw pairs
        Map<String, String> pairs = new TreeMap<>();
        // Splits each pair at its first '=' only, because decoded values such as `notify_url` may
        // contain '='.
        for (String pair : PaidPayTask.lastOrderInfo.split("&")) {
            int eq = pair.indexOf('=');
            pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        // The signature is removed from the map, because the signed content is every other pair.
        String sign = pairs.remove("sign");
        assertEquals("RSA2", pairs.get("sign_type"));
        assertEquals("2021000000000001", pairs.get("app_id"));
        assertEquals(server.getBaseUrl() + "/notify/alipay", pairs.get("notify_url"));
        // A price of "6" must become `total_amount` "6.00" inside the JSON `biz_content`.
        assertTrue(pairs.get("biz_content"), pairs.get("biz_content").contains("\"total_amount\":\"6.00\""));
        // Rebuilds the signed text: the `TreeMap` keeps keys in ascending order, and values are
        // joined raw with '&' and '=', not URL-encoded.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(pair.getKey()).append('=').append(pair.getValue());
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        // Verifies with the public half of the stub server's test key.
        verifier.initVerify(SignTest.publicKey());
        verifier.update(signed.toString().getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
    }

    @Test
    public void alipayAnswerStatusesMapToTheCallerAnswer() {
        SdkManager sdk = sdk("yyb", true);
        // Each row pairs an Alipay `resultStatus` with the callback answer: 9000 gives state 200,
        // 8000 and 4000 give state 0 with different messages.
        String[][] cases = {{"9000", "200 支付成功"}, {"8000", "0 正在处理中"}, {"4000", "0 支付失败"}};
        for (String[] c : cases) {
            PaidPayTask.status = c[0];
            // The status is the assertion message, so a failure names the row.
            assertEquals(c[0], c[1], pay(sdk, "alipay", "6"));
        }
    }

    @Test
    public void wechatPaySendsThePayRequestAndWeChatAnswersThroughWXEntryActivity() {
        SdkManager sdk = sdk("yyb", true);
        // Called directly rather than through `pay`, because a WeChat pay answers only later, when
        // WeChat's reply is fed back.
        sdk.ShowPayView_v1("cp-1", "role-1", "gold60", "60金币", "6", "wechat", "", this::answer);
        // Waits for the request the SDK handed to `WeChatApp`, stored as a `Bundle`.
        Bundle sent = until(WeChatApp::lastRequest);
        assertNotNull(sent);
        PayReq req = new PayReq();
        req.fromBundle(sent);
        assertEquals("wx0123456789abcdef", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.prepayId.startsWith("wx"));
        // The request's sign must be 32 characters long.
        assertEquals(32, req.sign.length());

        // WeChat `errCode` 0, -1 and -2 map to state 200, failure and cancel. Each reply repeats
        // the request's `prepayId`.
        String[][] cases = {{"0", "200 充值成功"}, {"-1", "0 充值失败"}, {"-2", "0 充值取消"}};
        for (String[] c : cases) {
            PayResp resp = new PayResp();
            resp.errCode = Integer.parseInt(c[0]);
            resp.prepayId = req.prepayId;
            WeChatApp.answer(resp);
            assertEquals(c[0], c[1], answers.get(answers.size() - 1));
        }
        // Init and login, plus one answer per reply. Sending the request answered nothing.
        assertEquals(2 + 3, answers.size());
    }

    @Test
    public void webPayOpensThePayPageShownOrNotAsTheServerSays() throws Exception {
        // Channel "webpay" makes pay open the `PayWebView` page rather than a payment library.
        SdkManager sdk = sdk("webpay", true);
        // WeChat: showactive "0" -> the page loads without being shown
        sdk.ShowPayView("cp-1", "role-1", "gold60", "60金币", "6", "wechat", "", this::answer);
        PayWebView page = payPage();
        // The page was not shown, so no close button is present.
        assertNull(page.findViewById(R.id.iv_close));
        String url = shadowOf((WebView) page.findViewById(R.id.webView_pay)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/WebPay?orderid=") && url.endsWith("&paytype=wechat"));
        // Fetches the page URL from the stub server, which renders the order's product and an
        // unpaid state.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("60金币") && html.contains("未支付"));
        }
        // Alipay without the Alipay app: the page is shown, and its close button ends it
        sdk.ShowPayView_v1("cp-2", "role-1", "gold60", "60金币", "6", "alipay", "", this::answer);
        page = payPage();
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
        // Neither web pay added an answer.
        assertEquals(2, answers.size()); // init and login only: web pay answers nothing itself
    }

    private PayWebView payPage() {
        // The SDK starts `PayWebView` through an intent. That intent is waited for and then used
        // to build the page under test.
        Intent intent = until(shadowOf(RuntimeEnvironment.getApplication())::getNextStartedActivity);
        assertNotNull(intent);
        assertEquals(PayWebView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayWebView.class, intent).setup().get();
    }

    @Test
    public void payIsRefusedBeforeLoginForOtherWaysAndOnTheServerError() {
        // No login, so pay runs without a session.
        SdkManager sdk = sdk("yyb", false);
        // Without login, the Alipay pay reports the server connection error.
        assertEquals("0 网络异常，与服务器连接失败", pay(sdk, "alipay", "6"));
        sdk.QuickLogin(this::answer);
        // Answer 3 is the login, because the refused pay was answer 2.
        await(3);
        // An unknown pay way is refused with a prompt to choose a way.
        assertEquals("0 请选择支付方式", pay(sdk, "unionpay", "6"));
        // A price of "0" is refused with a message naming the bad price.
        assertEquals("0 GenOrderId argv is error: price 0", pay(sdk, "wechat", "0"));
    }
}

/*
 * Exercises `ShareUtils` for QQ and Qzone, Weibo, WeChat and Moments. Each test calls a `share*`
 * entry and then inspects what reached the target library: the `Tencent` and `WbShareHandler`
 * objects are read by reflection from `ShareUtils`' static `mInstance`, and WeChat requests come
 * from `WeChatApp`. Replies are fed back through `ShareUtils.onActivityResult` or
 * `WeChatApp.answer`. Every listener answer is recorded as "code message" so a test can compare
 * the latest one. Only the WeChat test starts the stub server and initialises the SDK, because the
 * WeChat path needs it. `ShareUtils.mConfig` is static state shared by all tests.
 */
package com.galbelix.exports.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;

import com.galbelix.exports.SdkInitSetting;
import com.galbelix.exports.SdkManager;
import com.galbelix.exports.share.ShareUtils.ShareType;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Activity activity;
    private StubServer server;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // `server` is set only by the WeChat test, so the other tests have nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    private void answer(int code, String msg) {
        answers.add(code + " " + msg);
    }

    /**
     * Null until any answer has arrived.
     */
    private String last() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** A private field of an object, or a static one of a class. */
    public static Object field(Object owner, String name) throws Exception {
        // A `Class` owner means a static field, read with a null instance. `getDeclaredField`
        // finds only fields declared on that exact class, not inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /** The QQ and Weibo stand-ins of the last share. */
    public static Tencent tencent() throws Exception {
        // Reads the `Tencent` held by the current `mInstance`. Call it after a share so it
        // reflects that share.
        return (Tencent) field(field(ShareUtils.class, "mInstance"), "mTencent");
    }

    public static WbShareHandler weibo() throws Exception {
        return (WbShareHandler) field(field(ShareUtils.class, "mInstance"), "shareHandler");
    }

    private String image() throws Exception {
        // Writes a blank 200x200 PNG to the cache directory. Each call overwrites the same file
        // and returns its path, for entries that read a real image.
        File file = new File(activity.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void qqShareUsesTheManifestIdsAndAnswersThroughOnActivityResult() throws Exception {
        // MainApplication has read the manifest's ids
        ShareConfig config = ShareUtils.mConfig;
        assertEquals("1106000000", config.getQqAppid());
        assertEquals("wx0123456789abcdef", config.getWxAppid());
        assertEquals("123456789", config.getWbAppid());
        assertEquals("all", config.getWbScope());
        assertEquals("https://api.weibo.com/oauth2/default.html", config.getWbRedirectUrl());

        ShareUtils.shareMedia(activity, ShareType.QQ, "直播", "来看", "https://example.com/live", "https://example.com/c.png", this::answer);
        Tencent qq = tencent();
        // A media share to QQ goes out as `SHARE_TO_QQ` with `req_type` 1 and the link and cover
        // as given.
        assertEquals(Tencent.SHARE_TO_QQ, qq.getLastAction());
        Bundle params = qq.getLastParams();
        assertEquals(1, params.getInt("req_type"));
        assertEquals("https://example.com/live", params.getString("targetUrl"));
        assertEquals("https://example.com/c.png", params.getString("imageUrl"));
        // Sending a share answers nothing. Only the reply does.
        assertTrue(answers.isEmpty());

        // QQ's answer, as MainActivity.onActivityResult hands it on
        ShareUtils.onActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("result", "complete"));
        assertEquals("0 {\"ret\":0,\"result\":\"complete\"}", last());
        ShareUtils.onActivityResult(10103, Activity.RESULT_CANCELED, null);
        assertEquals("-1 分享取消", last());
        // Any result code other than OK or cancelled gives code -2 and names the code.
        ShareUtils.onActivityResult(10103, 7, null);
        assertEquals("-2 share failed, result code 7", last());
    }

    @Test
    public void qzoneTakesTextImageLinkAndVideoAndQqRefusesTextAndVideo() throws Exception {
        ShareUtils.shareText(activity, ShareType.QZONE, "你好", this::answer);
        // Text to Qzone is a publish (`PUBLISH_TO_QZONE`). Image and media shares use
        // `SHARE_TO_QZONE` with the image in an `imageUrl` list.
        assertEquals(Tencent.PUBLISH_TO_QZONE, tencent().getLastAction());
        assertEquals("你好", tencent().getLastParams().getString("summary"));
        ShareUtils.shareImage(activity, ShareType.QZONE, "/sdcard/a.png", this::answer);
        assertEquals("[/sdcard/a.png]", tencent().getLastParams().getStringArrayList("imageUrl").toString());
        ShareUtils.shareMedia(activity, ShareType.QZONE, "t", "s", "https://example.com", "/sdcard/c.png", this::answer);
        assertEquals(Tencent.SHARE_TO_QZONE, tencent().getLastAction());
        assertEquals("[/sdcard/c.png]", tencent().getLastParams().getStringArrayList("imageUrl").toString());
        ShareUtils.shareAudio(activity, ShareType.QZONE, "t", "s", "/sdcard/v.mp4", this::answer);
        // Audio to Qzone is sent as a video: `req_type` 4 with `videoPath`.
        assertEquals(4, tencent().getLastParams().getInt("req_type"));
        assertEquals("/sdcard/v.mp4", tencent().getLastParams().getString("videoPath"));
        ShareUtils.shareImage(activity, ShareType.QQ, "/sdcard/a.png", this::answer);
        assertEquals("/sdcard/a.png", tencent().getLastParams().getString("imageLocalUrl"));
        assertTrue(answers.isEmpty());

        ShareUtils.shareText(activity, ShareType.QQ, "你好", this::answer);
        // QQ refuses plain text and video with code -3.
        assertEquals("-3 QQ暂不支持纯文字分享", last());
        ShareUtils.shareAudio(activity, ShareType.QQ, "t", "s", "/sdcard/v.mp4", this::answer);
        assertEquals("-3 视频暂不支持分享到QQ，可使用分享到QQ空间选项", last());
        // The refused shares leave the current `Tencent` with no recorded action.
        assertNull(tencent().getLastAction());
    }

    @Test
    public void weiboSharesEachKindAndAnswersThroughDoResultIntent() throws Exception {
        ShareUtils.shareText(activity, ShareType.WEIBO, "你好", this::answer);
        assertEquals("你好", weibo().getLastMessage().textObject.text);
        // The share is not limited to the Weibo client.
        assertFalse(weibo().isLastClientOnly());
        String[][] results = {{"0", "0 ok"}, {"1", "-1 分享取消"}, {"2", "-2 分享失败"}};
        for (String[] r : results) {
            // Weibo's reply is carried by the `RESP_ERRCODE` extra, not the request code. 0, 1 and
            // 2 map to codes 0, -1 and -2.
            ShareUtils.onActivityResult(0, Activity.RESULT_OK,
                    new Intent().putExtra(WbShareHandler.RESP_ERRCODE, Integer.parseInt(r[0])));
            assertEquals(r[1], last());
        }

        // A real file is needed here, because the Weibo image share reads the image.
        ShareUtils.shareImage(activity, ShareType.WEIBO, image(), this::answer);
        WeiboMultiMessage message = weibo().getLastMessage();
        assertNotNull(message.imageObject);
        assertNull(message.textObject);
        ShareUtils.shareMedia(activity, ShareType.WEIBO, "t", "s", "https://example.com", image(), this::answer);
        message = weibo().getLastMessage();
        assertEquals("https://example.com", message.mediaObject.actionUrl);
        ShareUtils.shareAudio(activity, ShareType.WEIBO, "t", "s", "/sdcard/v.mp4", this::answer);
        message = weibo().getLastMessage();
        // The video path becomes a file URI, and the title is sent as the text.
        assertEquals("file:///sdcard/v.mp4", message.videoSourceObject.videoPath.toString());
        assertEquals("t", message.textObject.text);
        // Only the three replies answered. The four shares answered nothing.
        assertEquals(3, answers.size());
    }

    @Test
    public void wechatAndMomentsShareThroughTheWeChatSdkAndAnswerThroughOnResp() throws Exception {
        WeChatApp.install();
        // An adaptive icon, which is not a `BitmapDrawable`, checks that the app icon can still be
        // turned into thumbnail bytes.
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(), // an adaptive icon, as on Android 8+
                new AdaptiveIconDrawable(new ColorDrawable(Color.RED),
                        new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888))));
        server = TestServer.start();
        SdkInitSetting setting = new SdkInitSetting();
        setting.setChannelId("yyb");
        setting.setAppKey("belnorex-app-key");
        setting.setSDKUrl(server.getBaseUrl());
        SdkManager.defaultSDK().Create(activity, setting);
        SdkManager.defaultSDK().initSDK(this::answer);
        // Waits up to about 10 s, idling the main looper, for initialisation's answer.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("200 ", last());

        ShareUtils.shareText(activity, ShareType.WECHAT, "你好", this::answer);
        // `WeChatApp` hands back the last request as a `Bundle`, and the `Req` constructor reads
        // it back.
        SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatApp.lastRequest());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("你好", ((WXTextObject) req.message.mediaObject).text);
        // `errCode` 0 gives state 200. -2 and -4 give cancel and refusal. Any other code, here -3,
        // falls to a fixed text.
        String[][] results = {{"0", "200 分享成功"}, {"-2", "0 分享取消"}, {"-4", "0 分享被拒绝"}, {"-3", "0 分享返回 Don't define!"}};
        for (String[] r : results) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = Integer.parseInt(r[0]);
            WeChatApp.answer(resp);
            assertEquals(r[1], last());
        }

        // With no cover given, the thumbnail comes from the app icon, so `thumbData` is not empty.
        ShareUtils.shareMedia(activity, ShareType.WECHAT_MOMENT, "直播", "来看", "https://example.com/live", null, this::answer);
        req = new SendMessageToWX.Req(WeChatApp.lastRequest());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://example.com/live", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("直播", req.message.title);
        assertTrue(req.message.thumbData.length > 0); // the app's icon
        ShareUtils.shareImage(activity, ShareType.WECHAT_MOMENT, image(), this::answer);
        req = new SendMessageToWX.Req(WeChatApp.lastRequest());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.thumbData.length > 0);
        ShareUtils.shareAudio(activity, ShareType.WECHAT, "t", "s", "https://example.com/v.mp4", this::answer);
        req = new SendMessageToWX.Req(WeChatApp.lastRequest());
        assertEquals("https://example.com/v.mp4", ((WXVideoObject) req.message.mediaObject).videoUrl);
        // Initialisation plus the four replies. The shares added none.
        assertEquals(1 + 4, answers.size());
    }

    @Test
    public void shareConfigIsInvalidPerTarget() {
        // A QQ app id of "0" counts as invalid. Weibo also needs a redirect URL.
        ShareConfig config = new ShareConfig().setQqAppid("0").setWxAppid("wx1").setWbAppid("1").setWbScope("all");
        assertTrue(config.isInvalid(ShareType.QQ));
        assertTrue(config.isInvalid(ShareType.QZONE));
        assertFalse(config.isInvalid(ShareType.WECHAT));
        assertFalse(config.isInvalid(ShareType.WECHAT_MOMENT));
        assertTrue(config.isInvalid(ShareType.WEIBO));
        // The setters return the config, so calls chain. An empty WeChat id makes both WeChat
        // targets invalid.
        config.setWbRedirectUrl("https://example.com").setQqAppid("1").setWxAppid("");
        assertFalse(config.isInvalid(ShareType.WEIBO));
        assertFalse(config.isInvalid(ShareType.QQ));
        assertTrue(config.isInvalid(ShareType.WECHAT_MOMENT));
        // A null target is always invalid.
        assertTrue(config.isInvalid(null));
    }

    @Test
    public void shareEntriesRefuseBadArgumentsAndMissingConfig() {
        // This first call is valid and answers nothing. The five refusals in the list come from
        // the next five calls, each with code -3.
        ShareUtils.shareText(activity, ShareType.QZONE, "你好", this::answer);
        ShareUtils.shareText(activity, ShareType.QZONE, "", this::answer);
        ShareUtils.shareImage(null, ShareType.QQ, "/sdcard/a.png", this::answer);
        ShareUtils.shareMedia(activity, null, "t", "s", "u", "c", this::answer);
        ShareUtils.shareAudio(activity, ShareType.QZONE, "t", "s", null, this::answer);
        // without a listener of its own, the last share's listener hears the refusal
        ShareUtils.shareMedia(activity, ShareType.QZONE, "t", "s", "u", "c", null);
        assertEquals("[-3 参数有误, -3 参数有误, -3 参数有误, -3 参数有误, -3 参数有误]", answers.toString());

        ShareConfig manifest = ShareUtils.mConfig;
        // `mConfig` is static, so an empty config and then null are installed only inside try, and
        // the manifest's config is restored in finally for the other tests.
        ShareUtils.init(new ShareConfig());
        try {
            ShareUtils.shareImage(activity, ShareType.WEIBO, "/sdcard/a.png", this::answer);
            // The refusal names the target whose config is invalid.
            assertEquals("-3 WEIBO config invalid!", last());
            ShareUtils.init(null);
            ShareUtils.shareText(activity, ShareType.WECHAT, "你好", this::answer);
            assertEquals("-3 WECHAT config invalid!", last());
        } finally {
            ShareUtils.init(manifest);
        }
    }
}

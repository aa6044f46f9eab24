/*
 * Drives PluginClass the way a Unity game object named "Game" would, reading every answer from
 * UnityPlayer.SENT_MESSAGES as "Object.Method: payload". setUp starts a TestServer, clears the
 * messages, resets process state, and builds a plain Activity and a debug plugin pointed at the
 * server. The await helper pumps the main looper until an exact number of messages has arrived.
 * WeChat answers are injected by calling WXEntryActivity.onResp directly. Pay answers go to the
 * OOXXSDK object, not to "Game".
 */
package com.galbelix.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.galbelix.exports.sdk.WeChat;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.u3d.jklr.wxapi.WXEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;

import server.StubServer;
import server.TestServer;

/** PluginClass as a Unity game calls it; every answer is read where Unity gets it (UnityPlayer.SENT_MESSAGES). */
@RunWith(RobolectricTestRunner.class)
public class PluginClassTest {
    /**
     * The list is static and shared, so setUp and initAndQuickLogin clear it; message counts then
     * start at 1 for each phase.
     */
    private static final List<String> UNITY = UnityPlayer.SENT_MESSAGES;

    private StubServer server;
    private Activity activity;
    private PluginClass sdk;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        UNITY.clear();
        TestServer.newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = plugin("true", "unity-app-key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Setters come before Create, which binds the activity and the "Game" object name. The debug
     * flag is passed as a string, and its exact spelling matters in the init failure test.
     */
    private PluginClass plugin(String debug, String appKey) {
        PluginClass plugin = new PluginClass();
        plugin.setChannelId("unity");
        plugin.setAppKey(appKey);
        plugin.setDebug(debug);
        plugin.setSDKUrl(server.getBaseUrl());
        plugin.Create(activity, "Game");
        plugin.initWX("wx0123456789abcdef");
        return plugin;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until Unity holds count messages (10 s at most); returns the last one. */
    private static String await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (UNITY.size() < count && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        // Fails both on a timeout and when more than count messages arrived; the message is the
        // whole list, so the failure shows what came.
        assertEquals(UNITY.toString(), count, UNITY.size());
        // count is 1-based, so await(2) returns the second message.
        return UNITY.get(count - 1);
    }

    /**
     * A successful quick login (ret "1") is needed before pay, share and bind calls; clearing
     * afterwards lets each test count its own answers from 1.
     */
    private void initAndQuickLogin() throws InterruptedException {
        sdk.initSdk();
        await(1);
        sdk.QuickLogin();
        assertTrue(await(2).startsWith("Game.Login_Callback: {\"ret\":\"1\""));
        UNITY.clear();
    }

    private static void weChatAnswers(BaseResp resp) {
        // The activity is built only to call onResp, as WeChat would when it returns to the app.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void initThenGuestAccountListAndWeChatLogin() throws Exception {
        sdk.initSdk();
        assertEquals("Game.InitSdk_Callback: {\"ret\":\"1\",\"errinfo\":\"初始化成功\"}", await(1));
        sdk.QuickLogin();
        // A guest login answers ret "1" with a numeric userid and a token.
        assertTrue(await(2).matches("Game\\.Login_Callback: \\{\"ret\":\"1\",\"userid\":\"\\d+\",\"token\":.*"));
        sdk.GetAcclist();
        assertTrue(await(3).startsWith("Game.GetAcclist_Callback: "));

        // WxLogin sends nothing to Unity until WeChat answers, so the count stays at 3.
        sdk.WxLogin();
        idle();
        assertEquals(3, UNITY.size());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "code-1";
        weChatAnswers(auth);
        String wx = await(4);
        // A WeChat login answers like the other logins, with a platArgv starting "wx_".
        assertTrue(wx, wx.startsWith("Game.Login_Callback: {\"ret\":\"1\"") && wx.contains("\"platArgv\":\"wx_"));
    }

    @Test
    public void initSdkFailureAnswersRetZeroAndOnlyDebugTrueShowsToasts() throws Exception {
        // An empty app key makes init fail. "True" with a capital T shows no toast, so only the
        // exact string "true" enables toasts.
        plugin("True", "").initSdk();
        assertEquals("Game.InitSdk_Callback: {\"ret\":\"0\",\"errinfo\":\"初始化失败\"}", await(1));
        assertEquals(0, ShadowToast.shownToastCount());

        // UNITY is not cleared between the two plugins, so the second failure is message 2.
        plugin("true", "").initSdk();
        await(2);
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAnswersGoToOOXXSDKWithFailOnFailure() throws Exception {
        initAndQuickLogin();
        sdk.ShowPayView("cp-1", "role-1", "gem60", "60 gems", "6", "alipay", "");
        // An "alipay" payment answers "fail" at once.
        assertEquals("OOXXSDK.ShowPayView_CallBack: fail", await(1));

        sdk.ShowPayView("cp-2", "role-1", "gem60", "60 gems", "6", "wechat", "");
        // The WeChat pay answer is given only after the SDK has reached ReqWxPay, waiting up to 10
        // s.
        long end = System.currentTimeMillis() + 10000;
        while (SdkManager.defaultSDK().wx.meWxState != WeChat.WxState.ReqWxPay && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(paid);
        assertEquals("OOXXSDK.ShowPayView_CallBack: 充值成功", await(2));
    }

    @Test
    public void weChatShareAnswersAsJsonResult() throws Exception {
        initAndQuickLogin();
        // Gives the package an application icon taken from the launcher mipmap.
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                activity.getDrawable(com.belnorex.youyulive.R.mipmap.ic_launcher));
        sdk.shareToWeiXin(1, "", "https://example.com/game", "My game", "Come and play");
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        weChatAnswers(resp);
        // Share answers carry ret as a number, unlike login answers; success is 1 and a cancel is
        // 0.
        assertEquals("Game.WxShare_Callback: {\"ret\":1,\"errinfo\":\"分享成功\"}", await(1));

        sdk.shareToWeiXin(0, "", "", "My game", "Come and play");
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(resp);
        assertEquals("Game.WxShare_Callback: {\"ret\":0,\"errinfo\":\"分享取消\"}", await(2));
        // A null message is written as an empty errinfo.
        assertEquals("{\"ret\":1,\"errinfo\":\"\"}", sdk.getJsonResult(1, null));
    }

    @Test
    public void smsPhoneRegistrationAndBindAccounts() throws Exception {
        initAndQuickLogin();
        sdk.SendSMS("13800000002");
        assertEquals("Game.Login_Callback: 验证码已发送", await(1));
        // lastSmsCode reads back the code the server issued for that phone, as the player would
        // type it.
        sdk.RegPhoneAccount("13800000002", server.lastSmsCode("13800000002"), "secret");
        assertTrue(await(2).matches("Game\\.Login_Callback: \\{\"ret\":\"1\".*\"phone\":\"13800000002\"}"));
        sdk.RegBindAcc("player02", "pass02");
        assertTrue(await(3).matches("Game\\.RegBindAcc_Callback: \\{\"ret\":\"1\".*\"platacc\":\"player02\"}"));
        // A wrong password answers ret "0" on LoginBindAcc_Callback.
        sdk.LoginBindAcc("player02", "wrong");
        assertEquals("Game.LoginBindAcc_Callback: {\"ret\":\"0\",\"errinfo\":\"账号或密码错误\"}", await(4));
    }

    @Test
    public void deviceIdAndNetworkType() throws Exception {
        // The IMEI is readable only with READ_PHONE_STATE granted, and it is answered as is.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setImei("865432109876543");
        sdk.GetDeviceId();
        assertEquals("Game.GetDeviceId_Callback: 865432109876543", await(1));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network gives 1, and no active network gives 0.
        assertEquals(1, sdk.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, sdk.getNetworkType());
    }

    @Test
    public void customerServiceInstallToastAndRestart() throws Exception {
        // A non-empty URL opens MoorWebCenter with it in OpenUrl; an empty URL starts nothing.
        sdk.contact("https://example.com/kefu");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoorWebCenter.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/kefu", page.getStringExtra("OpenUrl"));
        sdk.contact("");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A one-byte file under the external files apk/ directory is enough for an install intent
        // through the app's FileProvider.
        File apk = new File(activity.getExternalFilesDir(null), "apk/game.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        sdk.InstallApk(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.belnorex.youyulive.provider", install.getData().getAuthority());

        sdk.showMsg("hello");
        // The toast is posted, so it appears only after the looper is idled.
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        sdk.restart();
        // restart relaunches LoadingActivity with FLAG_ACTIVITY_CLEAR_TOP.
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belnorex.youyulive.LoadingActivity", launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void localNotificationThenCleared() {
        // Cleared first, so the single notification added next is the only one listed.
        XGPushManager.clearLocalNotifications(activity);
        sdk.localNotification(7, "Energy full", 7200, "Game", "{\"tab\":\"home\"}");
        List<XGLocalMessage> shown = XGPushManager.getLocalNotifications();
        assertEquals(1, shown.size());
        assertEquals("Energy full", shown.get(0).getContent());

        // clearAllNotification empties the list again.
        sdk.clearAllNotification();
        assertTrue(XGPushManager.getLocalNotifications().isEmpty());
    }

    @Test
    public void checkVersionWipesAndMarksOnlyWhenTheVersionChanges() throws Exception {
        String buildTime = new BufferedReader(new InputStreamReader(activity.getAssets().open("buildTime"))).readLine();
        // The version mark is versionName + "_" + the first line of the buildTime asset.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName + "_" + buildTime;
        File assets = new File(activity.getFilesDir(), "assets");
        File mark = new File(assets, "markVersion");
        assets.mkdirs();
        File old = new File(assets, "old.dat");
        assertTrue(old.createNewFile());

        // With no mark yet, files/assets is wiped and the mark is written.
        sdk.checkVersion();
        assertFalse(old.exists());
        assertEquals(version, new String(Files.readAllBytes(mark.toPath()), "UTF-8"));

        File kept = new File(assets, "kept.dat");
        assertTrue(kept.createNewFile());
        // An unchanged mark leaves the files in place.
        sdk.checkVersion();
        assertTrue(kept.exists());

        // A different mark makes the next check wipe the files again and rewrite the mark.
        try (FileWriter writer = new FileWriter(mark)) {
            writer.write("3.3.6_20200101000000");
        }
        sdk.checkVersion();
        assertFalse(kept.exists());
        assertEquals(version, new String(Files.readAllBytes(mark.toPath()), "UTF-8"));
    }

    @Test
    public void wxLoginDropsACallWithinOneSecondOfTheLast() throws Exception {
        // Before init, each WxLogin that goes through is refused at once ("请先初始化SDK") on Login_Callback.
        sdk.WxLogin();
        // The second call comes within one second of the first and is dropped, so only one refusal
        // arrives.
        sdk.WxLogin();
        idle();
        assertEquals(1, UNITY.size());
        // Sleeping 1.1 s puts the next call past the one-second window, so it is answered again.
        Thread.sleep(1100);
        sdk.WxLogin();
        assertEquals("Game.Login_Callback: 请先初始化SDK", await(2));
    }

    @Test
    public void recordThenPlayBackTheRecording() throws Exception {
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the MediaPlayer the plugin creates, which is used to check
        // playback.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/x.pcm";
        // Registers the recording path as playable media with a duration of 3000 ms and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));

        sdk.startRecord();
        idle();
        // The recorder is read from the plugin's private mediaRecorder field; it records to x.pcm
        // on external storage.
        ShadowMediaRecorder recorder = shadowOf((android.media.MediaRecorder) ReflectionHelpers.getField(sdk, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(path, recorder.getOutputPath());
        assertEquals("recording...", ShadowToast.getTextOfLatestToast());

        sdk.stopRecord();
        idle();
        // Stopping ends recording and starts playing the same file, with a toast at each step.
        assertTrue(recorder.getState() != ShadowMediaRecorder.STATE_RECORDING);
        assertEquals(DataSource.toDataSource(path), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals("playing...", ShadowToast.getTextOfLatestToast());
    }
}

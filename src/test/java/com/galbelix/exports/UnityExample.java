/*
 * Runs the game side of the plugin from start to end through PluginClass, one labelled step after
 * another, and prints what each step produces rather than asserting it. Asynchronous steps end
 * with await(), which idles the main looper until UnityPlayer has received one more message.
 * WeChat's answers are fed in through a newly built WXEntryActivity, and steps that start
 * activities or show toasts print the shadow's latest record.
 */
package com.galbelix.exports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.u3d.jklr.wxapi.WXEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;

import server.StubServer;

/**
 * Plays the Unity game's part: a plain activity stands for Unity's, and the game calls PluginClass as it
 * would. Every answer reaches UnityPlayer.UnitySendMessage, whose stand-in prints it ("UnitySendMessage ...").
 * WeChat's part (its answers to onResp of the game's WXEntryActivity) is played here as well.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /**
     * Kept as a field so printStarted can read the activity's started intents.
     */
    private Activity activity;

    @Test
    public void playUnity() throws Exception {
        // Port 0 lets the stub server take a free port.
        StubServer server = StubServer.start(0);
        try {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            // the phone: its IMEI is readable
            org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
            org.robolectric.Shadows.shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setImei("865432109876543");
            // The settings are passed as strings, debug included, and must be set before Create.
            PluginClass sdk = new PluginClass();
            sdk.setChannelId("unity");
            sdk.setAppKey("unity-app-key");
            sdk.setDebug("true");
            sdk.setSDKUrl(server.getBaseUrl());
            sdk.Create(activity, "SDKObject");
            sdk.initWX("wx0123456789abcdef");

            step("initSdk");
            sdk.initSdk();
            await();
            step("QuickLogin");
            sdk.QuickLogin();
            await();
            step("SendSMS");
            sdk.SendSMS("13800000001");
            await();
            step("RegPhoneAccount with the code the phone received");
            // The code is the one the stub server recorded for the SMS sent in the previous step.
            sdk.RegPhoneAccount("13800000001", server.lastSmsCode("13800000001"), "secret1");
            await();
            step("RegBindAcc");
            sdk.RegBindAcc("player01", "pass01");
            await();
            step("LoginBindAcc");
            sdk.LoginBindAcc("player01", "pass01");
            await();
            step("GetAcclist");
            sdk.GetAcclist();
            await();

            step("WxLogin twice within a second (the second is dropped), then WeChat answers the first");
            sdk.WxLogin();
            sdk.WxLogin();
            // Only an idle is needed here, because no message comes until WeChat answers.
            idle();
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = "wx-auth-code-1";
            auth.state = "me_wx_login";
            weChatAnswers(auth);
            await();

            step("shareToWeiXin (a link to the timeline), then WeChat answers");
            // The launcher's icon of the app (Robolectric's package manager is told it; the share's thumbnail is made from it).
            shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                    activity.getDrawable(com.belnorex.youyulive.R.mipmap.ic_launcher));
            // Sharing builds a thumbnail from the launcher icon set just above.
            sdk.shareToWeiXin(1, "", "https://example.com/game", "My game", "Come and play");
            idle();
            SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
            shared.errCode = BaseResp.ErrCode.ERR_OK;
            weChatAnswers(shared);
            await();

            step("ShowPayView with Alipay (the Alipay stand-in answers unpaid)");
            sdk.ShowPayView("cp-order-1", "role-1", "gem60", "60 gems", "6", "alipay", "");
            await();

            step("GetDeviceId");
            sdk.GetDeviceId();
            await();
            // getNetworkType answers directly, so no await is needed.
            step("getNetworkType returns " + sdk.getNetworkType());

            step("contact with a url");
            sdk.contact("https://example.com/kefu");
            printStarted();
            step("contact with an empty url");
            // The empty URL is passed as it is, and printStarted shows whether anything was
            // started.
            sdk.contact("");
            printStarted();

            step("localNotification");
            sdk.localNotification(7, "Your energy is full", 60, "Game", "{\"tab\":\"home\"}");
            System.out.println("  notifications: " + XGPushManager.getLocalNotifications());
            step("clearAllNotification");
            sdk.clearAllNotification();
            System.out.println("  notifications: " + XGPushManager.getLocalNotifications());

            step("showMsg");
            sdk.showMsg("Hello from Unity");
            // The toast is posted to the main looper, so it is idled before being read.
            idle();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());

            step("InstallApk");
            File apk = new File(activity.getExternalFilesDir(null), "apk/game.apk");
            // The "apk" folder under the external files directory may not exist yet.
            apk.getParentFile().mkdirs();
            new FileWriter(apk).append("apk").close();
            sdk.InstallApk(apk.getPath());
            printStarted();

            step("checkVersion (first run: files/assets wiped and marked)");
            File assets = new File(activity.getFilesDir(), "assets");
            assets.mkdirs();
            new FileWriter(new File(assets, "old.dat")).append("old").close();
            sdk.checkVersion();
            printAssets(assets);
            step("checkVersion again (same version: left alone)");
            new FileWriter(new File(assets, "new.dat")).append("new").close();
            // The marker written by the first run makes this call leave the new file in place.
            sdk.checkVersion();
            printAssets(assets);

            step("restart");
            sdk.restart();
            printStarted();

            step("startRecord / stopRecord");
            System.out.println("  startRecord returns " + sdk.startRecord());
            idle();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            // The device's media player knows the recorded file (a shadow needs to be told about it).
            String recorded = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/x.pcm";
            // The duration is 3000 ms, and without this entry the shadow media player would not
            // know the file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), new ShadowMediaPlayer.MediaInfo(3000, 0));
            sdk.stopRecord();
            idle();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());

            System.out.println("Unity received " + UnityPlayer.SENT_MESSAGES.size() + " messages.");
        } finally {
            server.stop();
        }
    }

    private static void step(String name) {
        System.out.println("== " + name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until Unity has received a new message (HTTP answers arrive on the main thread). */
    private static void await() throws InterruptedException {
        // The count before waiting, compared with the count after, tells when one more message has
        // arrived.
        int before = UnityPlayer.SENT_MESSAGES.size();
        // The deadline is 10 seconds, and unlike SdkTestSupport's await this one ends silently
        // when time runs out.
        long end = System.currentTimeMillis() + 10000;
        do {
            // The looper is idled before and after each sleep, so work posted by background HTTP
            // threads during the sleep runs.
            idle();
            Thread.sleep(20);
            idle();
        } while (UnityPlayer.SENT_MESSAGES.size() == before && System.currentTimeMillis() < end);
    }

    /** WeChat answers through the game's WXEntryActivity. */
    private static void weChatAnswers(BaseResp resp) {
        // Only create() is called, because onResp is invoked directly on the new activity.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    private void printStarted() {
        // getNextStartedActivity takes the intent off the shadow's queue, so each print shows only
        // what was started since the last one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("  started: " + (intent == null ? "nothing" : intent + " " + intent.getExtras()));
    }

    private static void printAssets(File assets) {
        System.out.println("  files/assets: " + java.util.Arrays.toString(assets.list()));
    }
}

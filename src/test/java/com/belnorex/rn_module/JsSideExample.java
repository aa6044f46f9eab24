/*
 * Runs one test that plays the JavaScript app against a real MainActivity and prints a narrative
 * instead of asserting. It goes in four stages: D2eamSDKManager for accounts, pay, location,
 * permissions and analytics; the Player view with PlayerManager for pushing, pulling and link-mic
 * windows; the screenshot share to WeChat through the QR dialog; then the message list. One
 * JsHost, made at the start of the test, is used by every helper and every stage, and it is closed
 * in the finally block. The Player stage borrows PlayerModuleTest's static helpers (field, pusher,
 * playerOf, link, touch, streamBegins) to reach state that the views keep internally.
 */
package com.belnorex.rn_module;

import static com.belnorex.rn_module.PlayerModuleTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.*;

import com.belnorex.dialog.QRDialog;
import com.belnorex.live_base.message.LiveMessageList;
import com.belnorex.live_base.widget.LivePlayView;
import com.belnorex.service.LocationService;
import com.belnorex.youyulive.AppHarness;
import com.belnorex.youyulive.R;
import com.galbelix.exports.share.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.rtmp.TXLivePusher;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Plays the JavaScript side on the running MainActivity: calls the native modules and views as the
 * JavaScript app does. "JS ->" is a call, "JS <-" what came back (callbacks, events), "=" what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class JsSideExample {
    /**
     * Module and view-manager names as their getName() returns them; JsHost.call and JsHost.view
     * look them up in the maps it filled from LoginPackage and LivePlayPackage.
     */
    private static final String M = "D2eamSDKManager", P = "PlayerManager", L = "LiveRoomMessageViewManager";
    private JsHost h;

    private static void show(Object what) {
        System.out.println("   = " + what);
    }

    /**
     * Waits up to JsHost.await's 10 s for any toast, prints it, then resets ShadowToast so the
     * next call waits for a new toast instead of returning the one already seen.
     */
    private void toast() throws Exception {
        JsHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        show("message: " + ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /**
     * One SMS-gated account action: the code must be requested first, because lastSmsCode reads
     * what the stub server recorded for that phone when it answered d2eamSendMessageCode. The
     * method then gets phone, password and that code as JSON, and the step blocks until the named
     * callback has been logged.
     */
    private void account(String method, String phone, String password, String name) throws Exception {
        h.call(M, "d2eamSendMessageCode", "{\"phonenumber\":\"" + phone + "\"}");
        toast();
        h.call(M, method, "{\"phonenumber\":\"" + phone + "\",\"password\":\"" + password + "\",\"vercode\":\""
                + h.server.lastSmsCode(phone) + "\"}", h.callback(name));
        h.awaitLog("callback " + name);
    }

    /** The system's permission dialog for the app's last request: the user allows those in granted. */
    private void answer(String... granted) {
        // Reads the activity's most recent permission request, so this must follow a getPermission
        // call that actually asked; the asked list is printed next to the granted one.
        String[] asked = shadowOf(h.activity).getLastRequestedPermission().requestedPermissions;
        show("the system asks for " + Arrays.toString(asked) + "; the user allows " + Arrays.toString(granted));
        // Hands the granted subset to AppHarness as the system's answer; idle then runs whatever
        // the result handler posted to the main thread.
        AppHarness.answerPermissions(h.activity, granted);
        JsHost.idle();
    }

    @Test
    public void javaScriptSide() throws Exception {
        // Created before the try, so a failing constructor is not followed by close on a null
        // host.
        h = new JsHost();
        try {
            System.out.println("\n== D2eamSDKManager, SDK server " + h.server.getBaseUrl());
            // JsHost's constructor already waited for SdkInitState End, so this check runs after
            // initialisation has finished.
            h.call(M, "checkD2eamSDKIsInitOK", h.callback("init"));
            h.call(M, "reInitD2eamSDK");
            // The guest login answers from another thread; awaitLog keeps idling the main looper
            // until the callback line shows up.
            h.call(M, "d2eamQuckLogin", h.callback("guest"));
            h.awaitLog("callback guest");
            // The guest binds ...02 first; ...01 is then registered with pw1 and reset to pw2,
            // which is why the phone login below uses pw2.
            account("d2eamBindPhoneNumber", "13800000002", "pw0", "bind");
            account("d2eamRegisterWithPhone", "13800000001", "pw1", "register");
            account("d2eamResetPassword", "13800000001", "pw2", "reset");
            h.call(M, "d2eamLoginWithPhone", "{\"phonenumber\":\"13800000001\",\"password\":\"pw2\"}", h.callback("phone"));
            h.awaitLog("callback phone");
            h.call(M, "d2eamAutoLogin", h.callback("auto"));
            h.awaitLog("callback auto");
            // Without this install, d2eamLoginWithWX only shows a message and never calls back
            // (LoginModuleTest checks this).
            WeChatApp.install();
            h.call(M, "d2eamLoginWithWX", h.callback("wechat"));
            // Blocks until an activity in the com.tencent.mm package has been started, then prints
            // its component.
            show("WeChat opened: " + h.weChatRequest().getComponent());
            SendAuth.Resp auth = new SendAuth.Resp(); // WeChat answers: the user agreed
            auth.code = "wx-code-1";
            // Delivers the authorisation code as WeChat's reply; only after this can callback
            // wechat arrive.
            WeChatApp.answer(auth);
            h.awaitLog("callback wechat");
            h.call(M, "saveUserInfo", "{\"id\":\"100001\",\"nickname\":\"fish\"}");
            // Pay needs pay_type, money and orderno; the result comes back as a toast, not a
            // callback.
            h.call(M, "d2eamShowPayView", "{\"pay_type\":\"alipay\",\"money\":\"6\",\"orderno\":\"A1\",\"productid\":\"p6\"}");
            toast();
            // Permission and a last known GPS fix have to be in place before the service is
            // created, so that it has a position to report.
            shadowOf(h.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location here = new Location(LocationManager.GPS_PROVIDER); // the device's position
            here.setLatitude(31.23);
            here.setLongitude(121.47);
            shadowOf((LocationManager) h.activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(here.getProvider(), here);
            // Robolectric records service starts without running them, so LocationService is
            // created and started by hand before getLocation asks for its result.
            Robolectric.buildService(LocationService.class, new Intent(h.activity, LocationService.class)).create().startCommand(0, 1);
            // Not awaited: the location callback is printed whenever it is recorded.
            h.call(M, "getLocation", h.callback("location"));
            // The camera request asks for three permissions; granting all of them leads to the
            // PermissionOk event.
            h.call(M, "getPermission", "camera");
            answer(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            h.awaitLog("event PermissionOk");
            h.call(M, "getPermission", "audio");
            // Nothing is granted, so the module shows a settings dialog instead of an event;
            // cancelling it produces PermissionDenied.
            answer();
            AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
            show("dialog: " + ((TextView) settings.findViewById(android.R.id.message)).getText() + " [去设置] [取消]: the user cancels");
            settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            h.awaitLog("event PermissionDenied");
            h.call(M, "showTopMessageView", "主播已开播");
            toast();
            h.call(M, "uploadDuocaiLogin", "");
            h.call(M, "uploadDuoCaiThird", "{\"reg_status\":1}");
            h.call(M, "onGetuiInit");
            h.call(M, "d2eamLogout");
            show("Umeng: " + MobclickAgent.EVENTS);

            System.out.println("\n== PlayerManager and the Player view");
            // Granted before the Player view is made, in the same way PlayerModuleTest's setUp
            // does it.
            shadowOf(h.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LivePlayView player = h.view("Player");
            // Both props set to the same address: the preview starts from previewUrl, and
            // startPush then pushes to pushUrl.
            h.props("Player", player, "previewUrl", "rtmp://push/live/1", "pushUrl", "rtmp://push/live/1");
            h.call(P, "startPush");
            // Each pair is a PlayerManager method name and its single string argument.
            for (String[] c : new String[][]{{"setMute", "{\"status\":\"yes\"}"}, {"setCamera", "{\"status\":\"yes\"}"},
                    {"setShinning", "{\"status\":\"no\"}"}, {"setResolution", "{\"isAdjustResolution\":\"y\",\"isAdjustBitrate\":\"y\",\"type\":3}"},
                    {"setPrettyValue", "1,0,7"}, {"setPrettyValue", "2,2,5"}, {"setLicenceURLAndKey", "{\"url\":\"https://l/x.licence\",\"key\":\"k1\"}"}}) {
                h.call(P, c[0], c[1]);
            }
            TXLivePusher pusher = pusher(player);
            show("pushing " + pusher.getPushUrl() + ", muted " + pusher.isMute() + ", front camera " + field(pusher, "mFrontCamera")
                    + ", torch " + field(pusher, "mFlashOn") + ", quality " + field(pusher, "mVideoQuality")
                    + ", beauty " + field(pusher, "mBeautyLevel") + ", filter " + (field(pusher, "mFilter") != null));
            h.call(P, "showWebLoading");
            h.call(P, "rePullWithUrl", "rtmp://pull/main", "");
            h.call(P, "stopLoadingAnim");
            // Fires PLAY_EVT_PLAY_BEGIN on the main player; until then its loading view (child 2)
            // stays visible even after stopLoadingAnim.
            streamBegins(player);
            h.call(P, "changeRenderMode", "{\"type\":1}");
            show("playing " + playerOf(player).getPlayUrl() + ", render mode " + playerOf(player).getRenderMode()
                    + ", loading " + player.getChildAt(2).isShown());
            // link(anchor, uid, w, h, x, y, url): 0.3 of the screen width, a height of 1.5 times
            // that width, and a left/top offset of 0.6/0.1; each window is tagged with its uid, as
            // the findViewWithTag calls below show.
            h.call(P, "addPlayer", link(1, 2, 0.3, 1.5, 0.6, 0.1, "rtmp://pull/link2"));
            h.call(P, "addPusher", link(1, 3, 0.3, 1.5, 0.1, 0.1, "rtmp://push/link3"));
            LivePlayView w2 = player.findViewWithTag(2), w3 = player.findViewWithTag(3);
            show("windows: " + w2.getWidth() + "x" + w2.getHeight() + " playing " + playerOf(w2).getPlayUrl()
                    + ", " + w3.getWidth() + "x" + w3.getHeight() + " pushing " + pusher(w3).getPushUrl());
            h.call(P, "bringConfrenceViewUpByUid", 2);
            // No ACTION_UP follows these moves, so this gesture is left open when window 2 is
            // closed.
            touch(w3, MotionEvent.ACTION_DOWN, 10, 10); // the user drags window 3, then touches it
            touch(w3, MotionEvent.ACTION_MOVE, 40, 60);
            touch(w3, MotionEvent.ACTION_MOVE, 42, 61);
            w2.getStopLinkMicIV().performClick(); // and closes window 2
            // A connectivity broadcast makes the view send regetPushOrPullUrl to JavaScript; idle
            // lets the receiver run.
            h.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the network comes back
            JsHost.idle();
            // h5Dict is itself a JSON string inside the JSON argument, which is why its quotes are
            // escaped twice.
            h.call(P, "removePlayer", "{\"h5Dict\":\"{\\\"op\\\":\\\"endConfrence\\\",\\\"uid\\\":2}\"}");
            h.call(P, "endAllConfrence", "{\"userType\":\"Audience\"}");
            // Subtracts three children of the Player view that are not link windows, so only the
            // remaining windows are counted.
            show("windows left: " + (player.getChildCount() - 3));
            // With writing on, a face-point callback from the pusher's processing listener is
            // logged to a file whose path passPath reports; isClearLog then deletes the log files
            // before the second passPath.
            h.call(P, "isWriteLog", true);
            ((TXLivePusher.VideoCustomProcessListener) field(pusher, "mVideoProcessListener")).onDetectFacePoints(new float[]{1.5f});
            h.call(P, "passPath", h.callback("logs"));
            h.call(P, "isClearLog", true);
            h.call(P, "passPath", h.callback("logs after clearing"));

            System.out.println("\n== Screenshot share");
            // Stores the share data (link, ids, nickname) that the QR dialog shows once a
            // screenshot appears in the media store.
            h.call(P, "shareDataToNative", "https://live.example/room/123", "42", "123", "小鱼");
            show("the user takes a screenshot: " + h.screenshot("Screenshot_1.png"));
            QRDialog qr = QRDialog.getInstance();
            show("QR dialog " + qr.getDialog().isShowing() + ": " + ((TextView) qr.getView(R.id.qr_nickTv)).getText()
                    + " " + ((TextView) qr.getView(R.id.qr_roomIDTv)).getText());
            ((ImageView) qr.getView(R.id.wechat)).performClick();
            toast();
            // The scene is read from the WeChat SDK's request extra; -1 is printed when that extra
            // is absent.
            show("WeChat opened with the card, scene " + h.weChatRequest()
                    .getIntExtra("_wxapi_sendmessagetowx_req_scene", -1) + "; dialog " + qr.getDialog().isShowing());
            WeChatApp.answer(new SendMessageToWX.Resp());
            show("WeChat answered: shared (the module passes no share result on to JavaScript)");
            // Stops both the pusher and the pulled player; the next line prints both flags.
            h.call(P, "destory");
            show("pushing " + pusher.isPushing() + ", playing " + playerOf(player).isPlaying());

            System.out.println("\n== LiveRoomMessageViewManager");
            // The message view's first child is the ListView that holds the rows.
            ListView rows = (ListView) h.<LiveMessageList>view(L).getChildAt(0);
            // Registers the JavaScript function that is called back when a row is tapped.
            h.call(L, "callBack", h.callback("message click"));
            h.call(L, "receiveMessage", "{\"userId\":\"42\",\"nickName\":\"小鱼\",\"content\":\"你好\",\"type\":1}");
            // A message with only content, with no user fields.
            h.call(L, "receiveMessage", "{\"content\":\"欢迎来到直播间\"}");
            show(rows.getAdapter().getCount() + " rows, first: " + ((TextView) rows.getAdapter().getView(0, null, rows)).getText());
            rows.performItemClick(rows.getChildAt(0), 0, 0); // the user taps the first message
            // Empties the list, so the next line prints 0 rows.
            h.call(L, "destory");
            show(rows.getAdapter().getCount() + " rows");
        } finally {
            // Runs even when a step fails, so the modules get onCatalystInstanceDestroy and the
            // stub server is stopped.
            h.close();
        }
    }
}

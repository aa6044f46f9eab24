/*
 * Robolectric test that drives one ShareDialog through all of its buttons in turn. It first starts
 * a stub server and runs MainApplication.initSDK against it. It then checks that the QQ, QZone,
 * Weibo and both WeChat buttons share the bean's title and url and report their type to the
 * listener. It also checks that shareLink copies the url and shows a toast, that shareOther opens
 * a chooser with the url given to setUrl, and that shareCancel closes the dialog.
 */
package com.belnorex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belnorex.bean.ShareBean;
import com.belnorex.youyulive.MainApplication;
import com.belnorex.youyulive.R;
import com.galbelix.exports.share.ShareTest;
import com.galbelix.exports.share.ShareUtils.ShareType;
import com.galbelix.exports.share.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private StubServer server;

    @After
    public void tearDown() {
        // Stops the stub server started in the test so that it does not outlive the test.
        server.stop();
    }

    @Test
    public void eachButtonSharesTheBeanCopiesTheLinkOffersOtherAppsAndCancels() throws Exception {
        TestServer.newProcess();
        server = TestServer.start();
        WeChatApp.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                activity.getDrawable(R.mipmap.ic_launcher));
        List<String> init = new ArrayList<>();
        // The callback records ok and code as text, for example "true 200".
        MainApplication.initSDK(activity, (ok, code, msg) -> init.add(ok + " " + code));
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds, idling the paused main
        // looper each time so that callbacks posted to it can run.
        for (int i = 0; i < 1000 && init.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Needs the answer code 200, since initSDK maps only that code to true.
        assertEquals("[true 200]", init.toString());

        ShareBean bean = new ShareBean();
        bean.setTitle("有鱼直播");
        bean.setDesc("来看直播");
        bean.setUrl("https://example.com/room/8");
        bean.setImg("https://example.com/cover.png");
        ShareDialog dialog = new ShareDialog(activity, bean);
        List<ShareType> told = new ArrayList<>();
        dialog.setOnShareListener(told::add);
        // setUrl changes only the chooser text: the asserts below expect the bean url for every
        // app share and for the copied link, and this url only in shareOther.
        dialog.setUrl("https://example.com/room/8?from=other");
        dialog.show();

        dialog.findViewById(R.id.shareQQ).performClick();
        assertEquals(Tencent.SHARE_TO_QQ, ShareTest.tencent().getLastAction());
        assertEquals("有鱼直播", ShareTest.tencent().getLastParams().getString("title"));
        assertEquals("https://example.com/room/8", ShareTest.tencent().getLastParams().getString("targetUrl"));
        dialog.findViewById(R.id.shareQZone).performClick();
        assertEquals(Tencent.SHARE_TO_QZONE, ShareTest.tencent().getLastAction());
        dialog.findViewById(R.id.shareWeibo).performClick();
        assertEquals("https://example.com/room/8", ShareTest.weibo().getLastMessage().mediaObject.actionUrl);
        for (int id : new int[]{R.id.shareWeChat, R.id.shareWeFriends}) {
            dialog.findViewById(id).performClick();
            SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatApp.lastRequest());
            // shareWeChat must send scene 0 and shareWeFriends scene 1.
            assertEquals(id == R.id.shareWeChat ? 0 : 1, req.scene);
            assertEquals("有鱼直播", req.message.title);
            assertEquals("https://example.com/room/8", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
        // Five clicks give five listener calls, in click order.
        assertEquals("[QQ, QZONE, WEIBO, WECHAT, WECHAT_MOMENT]", told.toString());

        dialog.findViewById(R.id.shareLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bean url, not the ?from=other one.
        assertEquals("https://example.com/room/8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.shareOther).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://example.com/room/8?from=other", send.getStringExtra(Intent.EXTRA_TEXT));
        // Opening the chooser leaves the dialog open.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.shareCancel).performClick();
        assertFalse(dialog.isShowing());
    }
}

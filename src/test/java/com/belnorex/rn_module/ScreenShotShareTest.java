/*
 * Drives one screenshot-sharing scenario under Robolectric. Share data goes in through the
 * PlayerManager bridge call, and a new screenshot brings up the QR dialog. The test checks the
 * dialog's texts and images, then clicks each share button and reads the scene of the request sent
 * to WeChat. A fresh JsHost is made before the test and closed after it.
 */
package com.belnorex.rn_module;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnorex.dialog.QRDialog;
import com.belnorex.youyulive.R;
import com.galbelix.exports.share.WeChatApp;

import java.io.File;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new screenshot -> the QR dialog -> the card shared to WeChat or Moments. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotShareTest {
    private JsHost h;

    @Before
    public void setUp() throws Exception {
        h = new JsHost();
        WeChatApp.install();
    }

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void screenshotShowsTheQrCardAndSharesItToWeChatAndMoments() throws Exception {
        // The room id "123" reappears as "ID:123" and the nickname unchanged in the dialog.
        h.call("PlayerManager", "shareDataToNative", "https://live.example/room/123", "42", "123", "小鱼");
        h.screenshot("Screenshot_20261217_1.png");

        QRDialog qr = QRDialog.getInstance();
        Dialog dialog = qr.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("小鱼", ((TextView) qr.getView(R.id.qr_nickTv)).getText().toString());
        assertEquals("ID:123", ((TextView) qr.getView(R.id.qr_roomIDTv)).getText().toString());
        ImageView code = qr.getView(R.id.qr_iv);
        ImageView shot = qr.getView(R.id.iv);
        // The checks above cover only the texts, so sharing waits until both the QR code and the
        // screenshot are drawn.
        JsHost.await(() -> code.getDrawable() != null && shot.getDrawable() != null);

        ((ImageView) qr.getView(R.id.wechat)).performClick();
        assertEquals(h.activity.getString(R.string.open_share), ShadowToast.getTextOfLatestToast());
        assertEquals(0, h.weChatRequest().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1)); // a chat
        assertFalse(dialog.isShowing());
        // The card was saved as a picture (in the shared Pictures/Belnorex when the app's folder is not mounted).
        String[] app = h.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list();
        String[] shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Belnorex").list();
        // Either folder counts, so the check holds wherever the card was saved.
        assertTrue((app != null && app.length > 0) || (shared != null && shared.length > 0));

        // The first share closed the dialog, so a second screenshot reopens it, and getInstance is
        // read again.
        h.screenshot("Screenshot_20261217_2.png");
        ((ImageView) QRDialog.getInstance().getView(R.id.wechat_friend)).performClick();
        assertEquals(1, h.weChatRequest().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1)); // Moments
    }
}

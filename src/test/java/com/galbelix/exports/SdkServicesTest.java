/*
 * Checks SdkManager's services on Robolectric's shadows, each test reading the effect from the
 * activity's started intents, views or system state. The customer-service page is built from the
 * intent that contact starts, and installApk has to produce a FileProvider content URI.
 * getDeviceId has to return the IMEI, and the tests confirm that push registers once, schedules
 * and clears local notifications, and puts its token into later login answers.
 */
package com.galbelix.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Customer-service page, APK install, device id, network type, push. */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest extends SdkTestSupport {

    /**
     * Robolectric records but does not launch the started activity, so the page is built from the
     * captured intent.
     */
    private MoorWebCenter openContact(String url) {
        sdk.contact(url);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoorWebCenter.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MoorWebCenter.class, intent).setup().get();
    }

    @Test
    public void contactOpensTheCustomerServicePage() {
        sdk.Create(activity, setting("yyb", "app-key", server.getBaseUrl()));
        String url = server.getBaseUrl() + "/kefu?uid=7";
        MoorWebCenter page = openContact(url);
        WebView web = page.findViewById(R.id.webview1);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.tv_back).performClick(); // no page history: closes
        assertTrue(page.isFinishing());
        MoorWebCenter again = openContact(url);
        again.findViewById(R.id.iv_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void installApkOpensTheInstallerThroughTheFileProvider() throws Exception {
        sdk.Create(activity, setting("yyb", "app-key", server.getBaseUrl()));
        // A path to a missing file starts no activity.
        sdk.installApk(new File(activity.getFilesDir(), "missing.apk").getPath()); // only logged
        assertNull(shadowOf(activity).getNextStartedActivity());

        File apk = new File(activity.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K'});
        }
        sdk.installApk(apk.getPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.belnorex.youyulive.provider/files/update.apk", intent.getData().toString());
        // The flags are exactly the read grant and nothing else.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }

    @Test
    public void deviceIdIsTheImei() {
        sdk.Create(activity, setting("yyb", "app-key", server.getBaseUrl()));
        // The phone-state permission has to be granted before the IMEI can be read.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei("865432109876543");
        assertEquals("865432109876543", sdk.getDeviceId());
    }

    @Test
    public void pushRegistersOnceSchedulesClearsAndGivesItsTokenToLogins() throws Exception {
        SdkInitSetting debug = setting("yyb", "app-key", server.getBaseUrl());
        debug.setDebug(true);
        sdk.Create(activity, debug);
        XGPushManager.clearLocalNotifications(activity);
        // Before InitXGPush, localNotification schedules nothing.
        sdk.localNotification(1, "before", 60, "t", "x"); // no push client yet: nothing
        assertTrue(XGPushManager.getLocalNotifications().isEmpty());

        sdk.InitXGPush();
        String token = XGPushConfig.getToken(activity);
        assertNotNull(token);
        debug.setDebug(false);
        sdk.InitXGPush(); // registers only once: the debug switch of the first stays
        assertTrue(XGPushConfig.isDebug());

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        // The expected time, 7200 seconds from now at minute resolution, is taken before and after
        // the call, so a minute boundary crossed in between still matches.
        String early = format.format(new Date(System.currentTimeMillis() + 7200 * 1000L));
        sdk.localNotification(7, "Boss is back", 7200, "title", "{\"room\":3}");
        String late = format.format(new Date(System.currentTimeMillis() + 7200 * 1000L));
        List<XGLocalMessage> messages = XGPushManager.getLocalNotifications();
        assertEquals(1, messages.size());
        XGLocalMessage message = messages.get(0);
        assertEquals("Boss is back", message.getContent());
        assertEquals("title", message.getTitle());
        // The custom content is stored under the key "userInfo".
        assertEquals("{\"room\":3}", message.getCustomContent().get("userInfo"));
        // Date, hour and minute are joined into the same yyyyMMddHHmm form as the bounds.
        String at = message.getDate() + message.getHour() + message.getMin();
        assertTrue(at + " not in " + early + ".." + late, Arrays.asList(early, late).contains(at));
        sdk.clearAllNotification();
        assertTrue(XGPushManager.getLocalNotifications().isEmpty());

        // initSdk calls Create again with a new setting, and the push token from before still
        // reaches the login answer.
        initSdk();
        JSONObject login = new JSONObject(call(sdk::QuickLogin).msg);
        assertEquals(token, login.getString("xgtoken"));
    }
}

/*
 * Checks SdkManager's initialisation: initSDK asks /CheckUrl for the logic URL, then /InitSdk, and
 * moves SdkInitState from None through Begin to End or Fail. It also checks that calls are refused
 * while init is running, after a failure and after success. Each setup check, such as context,
 * settings, network, channel, app key and URL, is tried with the others valid.
 */
package com.galbelix.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galbelix.exports.SdkManager.EnumSdkInitState;
import com.galbelix.exports.utils.SdkUrl;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init (CheckUrl then InitSdk), its state machine and every CheckState refusal. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest extends SdkTestSupport {

    @Test
    public void initAsksCheckUrlThenInitSdkAndStartsTracking() throws Exception {
        sdk.Create(activity, setting("yyb", "app-key", server.getBaseUrl()));
        assertEquals(EnumSdkInitState.None, sdk.SdkInitState);
        Answer init = call(sdk::initSDK);
        assertEquals(200, (int) init.code);
        // A successful init answers code 200 with an empty message.
        assertEquals("", init.msg);
        assertEquals(EnumSdkInitState.End, sdk.SdkInitState);
        assertEquals(server.getBaseUrl(), SdkUrl.SDK_LOGIN_URL); // logicurl of /CheckUrl
        assertTrue(sdk.isReyunInit());
        // The first tracking event recorded is the tracking library's start with channel "yyb".
        assertEquals("initWithKeyAndChannelId reyun-yyb yyb", Tracking.EVENTS.get(0));
    }

    @Test
    public void inFlightAndRepeatedInitAreRefusedAndAServerErrorMayBeRetried() throws Exception {
        // a URL the server does not serve: /CheckUrl answers HTTP 404
        sdk.Create(activity, setting("yyb", "app-key", server.getBaseUrl() + "/none"));
        Answer first = new Answer();
        // Without waiting, the state is already Begin, so it is set before the request's answer.
        sdk.initSDK(first);
        assertEquals(EnumSdkInitState.Begin, sdk.SdkInitState);
        Answer second = new Answer();
        sdk.initSDK(second);
        assertEquals("initSdk 正在初始化", second.msg);
        Answer login = new Answer();
        // While init runs, logins get the same "in progress" refusal as a second initSDK.
        sdk.QuickLogin(login);
        assertEquals("initSdk 正在初始化", login.msg);

        await(first);
        // The listener's code carries the HTTP status of the failed /CheckUrl request.
        assertEquals(404, (int) first.code);
        assertEquals("网络异常，与服务器连接失败", first.msg);
        assertEquals(EnumSdkInitState.Fail, sdk.SdkInitState);
        // After Fail, logins are refused as if init had never run.
        assertEquals("请先初始化SDK", call(sdk::QuickLogin).msg);

        // Fail allows a retry, and initSdk creates the SDK again with the good URL before calling
        // initSDK.
        initSdk(); // the retry, with the right URL
        assertEquals(EnumSdkInitState.End, sdk.SdkInitState);
        Answer again = call(sdk::initSDK);
        // Once End is reached, a second initSDK is refused with code 0.
        assertEquals(0, (int) again.code);
        assertEquals("initSdk 重复初始化", again.msg);
    }

    @Test
    public void checkStateRefusesEachMissingPrecondition() throws Exception {
        assertFalse(sdk.CheckState(null)); // no listener: only logged
        // With no listener and no Create, initSDK must not throw.
        sdk.initSDK(null);
        assertEquals("Context not exist", call(sdk::initSDK).msg);
        sdk.Create(activity, null);
        assertEquals("SdkInitSetting is null", call(sdk::initSDK).msg);

        String url = server.getBaseUrl();
        sdk.Create(activity, setting("yyb", "app-key", url));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the check fails, and the network is put back so the later checks
        // are reached.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("checkNet time out", call(sdk::initSDK).msg);
        shadowOf(cm).setActiveNetworkInfo(network);

        sdk.Create(activity, setting("", "app-key", url));
        assertEquals("ChannelId is null", call(sdk::initSDK).msg);
        sdk.Create(activity, setting("yyb", "", url));
        assertEquals("AppKey is null !!", call(sdk::initSDK).msg);
        sdk.Create(activity, setting("yyb", "app-key", null));
        Answer noUrl = call(sdk::initSDK);
        assertEquals(0, (int) noUrl.code);
        assertEquals("SdkUrl is null !!", noUrl.msg);
        // A refused setup check leaves the state at None rather than moving it to Begin or Fail.
        assertEquals(EnumSdkInitState.None, sdk.SdkInitState);
    }
}

package com.galbelix.exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.galbelix.exports.sdk.SDKCallBackListener;
import com.reyun.tracking.sdk.Tracking;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.function.Consumer;

import server.StubServer;
import server.TestServer;

/** Shared set-up of the SDK tests: a fresh SdkManager on an activity and the stub server. */
abstract class SdkTestSupport {
    /** One answer of an SDK call. */
    static final class Answer implements SDKCallBackListener {
        Integer code;
        String msg;

        @Override
        public void callBack(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    StubServer server;
    Activity activity;
    SdkManager sdk;

    @Before
    public void setUpSdk() throws Exception {
        server = TestServer.start();
        newSdk();
        Tracking.EVENTS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The SDK is process-wide; each test starts with a new one, as a new start of the app would. */
    void newSdk() throws Exception {
        TestServer.newProcess();
        sdk = SdkManager.defaultSDK();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static SdkInitSetting setting(String channelId, String appKey, String url) {
        SdkInitSetting setting = new SdkInitSetting();
        setting.setChannelId(channelId);
        setting.setAppKey(appKey);
        setting.setSDKUrl(url);
        return setting;
    }

    /** Runs the call and waits (at most 10 s) until its listener has been answered. */
    static Answer call(Consumer<SDKCallBackListener> sdkCall) throws InterruptedException {
        Answer answer = new Answer();
        sdkCall.accept(answer);
        return await(answer);
    }

    /** Waits (at most 10 s) until the listener has been answered. */
    static Answer await(Answer answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.code == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (answer.code == null) {
                Thread.sleep(20);
            }
        }
        assertTrue("no answer", answer.code != null);
        return answer;
    }

    /** Create and init against the stub server, as a host does. */
    void initSdk() throws InterruptedException {
        sdk.Create(activity, setting("yyb", "app-key", server.getBaseUrl()));
        Answer init = call(sdk::initSDK);
        assertEquals(200, (int) init.code);
    }
}

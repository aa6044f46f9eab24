/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent. Nothing is sent to an analytics service:
 * each call is logged (tag "MobclickAgent") and recorded in EVENTS as one line, e.g.
 * "onEvent loginEvent", "onProfileSignIn 42", "onResume LoadingActivity".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** Every recorded call, oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static long sSessionContinueMillis = 30 * 1000L;
    private static String sProfileId;

    private static void record(String line) {
        EVENTS.add(line);
        Log.d(TAG, line);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onProfileSignIn(String id) {
        sProfileId = id;
        record("onProfileSignIn " + id);
    }

    public static void onProfileSignOff() {
        record("onProfileSignOff " + sProfileId);
        sProfileId = null;
    }

    /**
     * How long the app may stay in the background and still count as the same session.
     */
    public static void setSessionContinueMillis(long interval) {
        sSessionContinueMillis = interval;
        record("setSessionContinueMillis " + interval);
    }
}

/*
 * Stand-in for the Reyun TrackingIO SDK's Tracking class. Nothing is sent to a tracking service:
 * each call is logged (tag "Tracking") and recorded in EVENTS as one line, e.g.
 * "setOrder 1001 CNY 6.0", "setRegisterWithAccountID 42".
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracking {

    private static final String TAG = "Tracking";

    /** Every recorded call, oldest first. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static String sAppKey;
    private static String sChannelId;

    private static void record(String line) {
        EVENTS.add(line);
        Log.d(TAG, line);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        sAppKey = appKey;
        sChannelId = channelId;
        record("initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    /**
     * An order placed: its id, currency type (e.g. "CNY") and amount.
     */
    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        record("setOrder " + transactionId + " " + currencyType + " " + currencyAmount);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness " + accountId);
    }
}

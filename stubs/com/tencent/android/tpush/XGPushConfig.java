/*
 * Stand-in for the XG push SDK's XGPushConfig: the debug switch and the device token that
 * XGPushManager.registerPush gives this device.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private static boolean sDebug;
    static String sToken;

    public static void enableDebug(Context context, boolean debugMode) {
        sDebug = debugMode;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * The token registerPush gave this device; null before registering.
     */
    public static String getToken(Context context) {
        return sToken;
    }
}

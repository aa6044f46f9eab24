/*
 * Stand-in for the XG push SDK's XGPushManager. No push server is reached from here: registerPush
 * gives the device a token (a random UUID-based string, kept for the rest of the process; read it
 * with XGPushConfig.getToken), and local notifications are kept in a list, in the order added,
 * instead of being scheduled with the system.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XGPushManager {

    private static final List<XGLocalMessage> sLocalNotifications = new ArrayList<>();

    public static synchronized void registerPush(Context context) {
        if (XGPushConfig.sToken == null) {
            XGPushConfig.sToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized void addLocalNotification(Context context, XGLocalMessage message) {
        sLocalNotifications.add(message);
    }

    public static synchronized void clearLocalNotifications(Context context) {
        sLocalNotifications.clear();
    }

    /** A copy of the local notifications added and not cleared, oldest first. */
    public static synchronized List<XGLocalMessage> getLocalNotifications() {
        return new ArrayList<>(sLocalNotifications);
    }
}

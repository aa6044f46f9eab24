/*
 * Two static helpers: one pulls a uid out of the clipboard text items that carry a marker prefix,
 * and the other reports whether a package is installed.
 */
package com.belnorex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class RedhatUtils {

    // Reads a uid from clipboard text tagged with the "REDHAT" prefix; the last matching item wins.
    public static String getUid(Context context) {
        String uid = "";
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service or an empty clip gives an empty string.
        if (clipboard == null) {
            return uid;
        }

        if (!clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null) {
            return "";
        }
        int count = clipData.getItemCount();
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(clipData.getItemAt(i).getText())) {
                String value = clipData.getItemAt(i).getText().toString();
                if (value.contains("REDHAT")) {
                   // Every occurrence of the marker is removed and then the result is trimmed; for
                   // example "REDHAT 12345 " becomes "12345".
                   uid = value.replace("REDHAT", "").trim();
                }
            }
        }
        return uid;
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException for an unknown package, which maps to false,
            // and the flag also matches uninstalled apps whose data was kept.
            context.getPackageManager().getApplicationInfo(
                    packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}

/*
 * Reads the app version name and collects device identifiers into a map for InitSdk. Each
 * identifier is read on its own, and a failure or empty value for one leaves only that key out.
 * The map therefore always has DevIDShort and holds from one to five entries.
 */
package com.galbelix.exports.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * App version and the device identifiers sent with InitSdk.
 */
public class CommonUtils {
    private static CommonUtils commonUtils = null;

    /**
     * Lazily creates the shared instance on the first call; the class holds no state, so every
     * caller gets the same stateless object.
     */
    public static CommonUtils getInstance() {
        if (commonUtils == null) {
            synchronized (CommonUtils.class) {
                if (commonUtils == null) {
                    commonUtils = new CommonUtils();
                }
            }
        }
        return commonUtils;
    }

    /**
     * Passes NameNotFoundException to the caller instead of handling it.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * Device identifiers under the keys "Imei", "DevIDShort", "AndroidID", "BTMAC" and "WLANMAC".
     * A value the system does not give out (missing permission, no such hardware) is left out.
     */
    public Map<String, String> prepareDeviceInfo(Context context) {
        Map<String, String> infos = new HashMap<String, String>();

        // The string prefix makes every + a concatenation, so each Build field adds the last digit
        // of its length: a BOARD of 7 characters adds 7 and a MODEL of 12 adds 2.
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10 + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10 + Build.USER.length() % 10; // 14 digits
        infos.put("DevIDShort", devIDShort);

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        putIfPresent(infos, "AndroidID", androidId);

        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and up use getImei; older releases use getDeviceId.
            imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
        } catch (Exception e) {
            // SecurityException without READ_PHONE_STATE, or no telephony
        }
        putIfPresent(infos, "Imei", imei);

        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth, which leaves BTMAC out.
            if (adapter != null) {
                putIfPresent(infos, "BTMAC", adapter.getAddress());
            }
        } catch (Exception e) {
            // SecurityException without the Bluetooth permission
        }

        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager throws here and is caught, so WLANMAC is left out as well.
            putIfPresent(infos, "WLANMAC", wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            // no WiFi service
        }
        return infos;
    }

    private static void putIfPresent(Map<String, String> infos, String key, String value) {
        // Both null and "" count as missing.
        if (!TextUtils.isEmpty(value)) {
            infos.put(key, value);
        }
    }
}

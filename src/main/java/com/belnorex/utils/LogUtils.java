package com.belnorex.utils;

import android.util.Log;

/**
 * 日志输出到 logcat
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

package com.belnorex.utils;

import android.content.Context;

import com.belnorex.widget.CustomToast;

/**
 * Toast 提示
 */
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        CustomToast.makeCustomText(context, msg);
    }
}

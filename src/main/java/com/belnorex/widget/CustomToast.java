package com.belnorex.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时 Toast 提示，需在主线程调用
 */
public class CustomToast {

    public static void makeCustomText(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

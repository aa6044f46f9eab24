package com.belnorex.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具，单位都是 px
 */
public class ScreenUtils {

    /**
     * 屏幕宽度（不含系统装饰）
     */
    public static int getScreenWidth(Context context) {
        return getMetrics(context, false).widthPixels;
    }

    /**
     * 屏幕高度（不含导航栏等系统装饰）
     */
    public static int getScreenHeight(Context context) {
        return getMetrics(context, false).heightPixels;
    }

    /**
     * 屏幕真实高度（含导航栏）
     */
    public static int getScreenRealHeight(Context context) {
        return getMetrics(context, true).heightPixels;
    }

    /**
     * 状态栏高度，取系统的 status_bar_height，没有时为 0
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static DisplayMetrics getMetrics(Context context, boolean real) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (real) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }
}

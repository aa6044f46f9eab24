package com.belnorex.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UIUtil {

    /**
     * dp 转 px（未取整）
     */
    public static float dp2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

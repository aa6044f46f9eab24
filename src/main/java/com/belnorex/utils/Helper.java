package com.belnorex.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Helper {

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPixel(int dp, Context context) {
        return (int) (UIUtil.dp2px(context, dp) + 0.5f);
    }
}

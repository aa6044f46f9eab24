package com.belnorex.utils;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 空数据显示为 ""，其余原样返回
     */
    public static String emptyDataFormat(String str) {
        return isEmpty(str) ? "" : str;
    }

    /**
     * 保留两位小数，例如 12.5f 得到 "12.50"
     */
    public static String format2Decimal(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}

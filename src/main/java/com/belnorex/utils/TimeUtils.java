package com.belnorex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期判断，用于“今天不再提示”
 */
public class TimeUtils {

    private static final String DATE_FORMAT_DAY = "yyyy-MM-dd";

    /**
     * 毫秒时间转成本地时区的日期 "yyyy-MM-dd"
     */
    public static String getTime(long millis) {
        return new SimpleDateFormat(DATE_FORMAT_DAY, Locale.US).format(new Date(millis));
    }

    /**
     * getTime 得到的日期是否是今天
     */
    public static boolean isToday(String day) {
        return getTime(System.currentTimeMillis()).equals(day);
    }
}

package com.belnorex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的静态封装，使用前先调用 init
 */
public class Prefs {

    private static SharedPreferences mPrefs;

    public static void init(Context context, String prefsFileName) {
        mPrefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    /**
     * 按运行时类型保存 String、Integer、Boolean、Float、Long；其他类型不保存
     */
    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // commit, so the value is on disk before the app restarts itself after an update
        editor.commit();
    }

    /**
     * 按默认值的类型读取；其他类型直接返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = defValue;
        if (defValue instanceof String) {
            value = mPrefs.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            value = mPrefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = mPrefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            value = mPrefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            value = mPrefs.getLong(key, (Long) defValue);
        }
        return (T) value;
    }

    public static void remove(String key) {
        mPrefs.edit().remove(key).commit();
    }
}

/*
 * Stores app settings in a preference file through Prefs, writing Strings and boxed primitives
 * directly and any other object as Gson JSON text. The JSON values are read back with getClassData
 * for a single class or getListData for a generic Type. init must run first, since it opens the
 * preference file and creates the shared Gson; until then gson is null and object saves and reads
 * fail.
 */
package com.belnorex.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PrefsHelper {

    private static final String LOG_TAG = "PrefsHelper";
    private static final String PREFERENCE_FILE_NAME = "BeautyLivePrefs";

    public static final String KEY_USER_INFO = "UserInfo";
    public static final String KEY_VERSION_BEAN = "VersionBean";
    public static final String KEY_LOCATION_PROVINCE = "LocationProvince";
    public static final String KEY_LOCATION_CITY = "LocationCity";
    public static final String KEY_LOCATION_LATITUDE = "Latitude";
    public static final String KEY_LOCATION_LONGITUDE = "Longitude";
    public static final String KEY_APK_DOWNLOAD_ID = "ApkDownload";
    public static final String KEY_BUNDLE_DOWNLOAD_ID = "BundleDownload";
    public static final String KEY_NOTIFY_STATUS = "notifycation";

    private static PrefsHelper dataManager;
    private static Gson gson;

    public static void init(Context context) {
        // The application context is passed so that the store never keeps an activity alive.
        Prefs.init(context.getApplicationContext(), PREFERENCE_FILE_NAME);
        getInstance();
        gson = new Gson();
    }

    public static PrefsHelper getInstance() {
        // Creates the single instance lazily on first call and returns it after that.
        if (dataManager == null) {
            synchronized (PrefsHelper.class) {
                dataManager = new PrefsHelper();
            }
        }
        return dataManager;
    }

    /**
     * The value's runtime type picks the branch; for example a user object saved under
     * KEY_USER_INFO is stored as its JSON string, and a null value falls to the Gson branch, which
     * writes the text "null".
     */
    public void saveData(String key, Object value) {
        if (value instanceof String) {
            Prefs.set(key, value);
        } else if (value instanceof Integer) {
            Prefs.set(key, value);
        } else if (value instanceof Boolean) {
            Prefs.set(key, value);
        } else if (value instanceof Float) {
            Prefs.set(key, value);
        } else if (value instanceof Long) {
            Prefs.set(key, value);
        } else {
            Prefs.set(key, gson.toJson(value));
        }
    }

    /**
     * The type of defValue decides which stored type is read; any other type, including a null
     * default, gives null, and an empty key throws internally, prints the trace and returns
     * defValue.
     */
    public <T> T getData(String key, T defValue) {
        T value = defValue;
        try {
            if (StringUtils.isEmpty(key)) {
                throw new Exception("can not save null key");
            } else if (defValue instanceof String) {
                value = Prefs.get(key, defValue);
            } else if (defValue instanceof Integer) {
                value = Prefs.get(key, defValue);
            } else if (defValue instanceof Boolean) {
                value = Prefs.get(key, defValue);
            } else if (defValue instanceof Float) {
                value = Prefs.get(key, defValue);
            } else if (defValue instanceof Long) {
                value = Prefs.get(key, defValue);
            } else {
                value = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public Object getClassData(String key, Class mClass) {
        try {
            // A missing key reads as "" and gives null, and a JSON parse failure is caught and
            // also gives null.
            String json = Prefs.get(key, "");
            if (!StringUtils.isEmpty(json)) {
                return gson.fromJson(json, mClass);
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A Type argument, such as one built with Gson's TypeToken, lets the generic element type
     * survive parsing; an empty key or an empty stored value gives null.
     */
    public <T> ArrayList<T> getListData(String key, Type type) {
        try {
            if (StringUtils.isEmpty(key)) {
                throw new Exception("can not save null key");
            }
            String json = Prefs.get(key, "");
            if (!StringUtils.isEmpty(json)) {
                return gson.fromJson(json, type);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearData() {
        // Only the two location keys are removed; user info, version and download entries stay.
        Prefs.remove(KEY_LOCATION_CITY);
        Prefs.remove(KEY_LOCATION_PROVINCE);
    }

}

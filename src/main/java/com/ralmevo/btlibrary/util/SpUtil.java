package com.ralmevo.btlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preference store ("BtSp"), kept apart from the app's UserSp so that it survives a
 * log-out. BaseApplication.onCreate calls init, so it is ready before any screen.
 */
public class SpUtil {

    public static final String APP_NAME = "BtSp";
    public static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static String readString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    public static String readString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /** A null value removes the key. **/
    public static void writeString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static boolean readBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public static boolean readBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static void writeBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public static long readLong(String key) {
        return getSharedPreferences().getLong(key, 0);
    }

    public static void writeLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);
    }
}

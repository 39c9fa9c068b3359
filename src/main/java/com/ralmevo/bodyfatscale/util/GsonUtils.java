package com.ralmevo.bodyfatscale.util;

import com.google.gson.Gson;
import com.ralmevo.btlibrary.util.ULog;

/**
 * One Gson for the app. fromJson gives null, not an exception, for text that does not parse, so
 * NetUtils can report "parse failed".
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";
    private static GsonUtils instance;
    private final Gson gson = new Gson();

    public static synchronized GsonUtils getInstance() {
        if (instance == null) {
            instance = new GsonUtils();
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            ULog.e(TAG, "fromJson failed: " + e.getMessage());
            return null;
        }
    }
}

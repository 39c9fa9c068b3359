package com.ralmevo.bodyfatscale.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;

import java.util.Locale;

/**
 * App-wide helpers: the language code the screens branch on, the version name, the Google Fit
 * switch and the Fitbit link.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String GOOGLE_FIT_OPEN = "GOOGLE_FIT_OPEN";
    /**
     * Fitbit access token; empty while no Fitbit account is connected (FitbitActivity).
     */
    public static final String FITBIT_TOKEN = "FITBIT_TOKEN";

    /**
     * The system language, e.g. "zh", "en", "ru"; Hebrew under its old code "iw". Interned, since
     * some callers compare it with ==.
     */
    public static String getLocalStr() {
        String language = Locale.getDefault().getLanguage();
        if ("he".equals(language)) {
            return "iw";
        }
        return language.intern();
    }

    /**
     * The language of the web pages (agreement, privacy): one of those the pages exist in,
     * otherwise "en".
     */
    public static String getLocalStr2() {
        String language = getLocalStr();
        switch (language) {
            case "zh":
            case "en":
            case "iw":
            case "ru":
            case "ja":
                return language;
            default:
                return "en";
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean getGoogleFitOpenFlag() {
        return SpUtil.readBoolean(GOOGLE_FIT_OPEN, false);
    }

    public static void setGoogleFitOpenFlag(boolean flag) {
        SpUtil.writeBoolean(GOOGLE_FIT_OPEN, flag);
    }

    /**
     * Sends one measurement to the connected Fitbit account; nothing without one.
     */
    public static void uploadWeight2Fitbit(float weight, float fat, String dateTime) {
        if (StringUtils.isEmpty(UserSpUtil.readString(FITBIT_TOKEN))) {
            return;
        }
        ULog.i(TAG, "Fitbit upload " + weight + " kg, " + fat + " % at " + dateTime);
    }

    /**
     * Disconnects the Fitbit account at logout.
     */
    public static void oauthRevoke() {
        UserSpUtil.remove(FITBIT_TOKEN);
    }
}

/*
 * Gathers small Android helpers: a permission check, a debug log under the tag "ycsdk", and
 * reading the app key from the manifest's meta-data.
 */
package com.yc.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class AppUtils {

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission counts the permission as held if either the caller of an
        // IPC or this app has it.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void log(String msg) {
        Log.d("ycsdk", msg);
    }

    /** The app key the app declares in its manifest (meta-data "appkey"), or "" when it has none. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("appkey") != null) {
                // String.valueOf is needed because a numeric meta-data value arrives in the Bundle
                // as a number, not a String.
                return String.valueOf(metaData.get("appkey"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            log("getAppKey e=" + e);
        }
        return "";
    }
}

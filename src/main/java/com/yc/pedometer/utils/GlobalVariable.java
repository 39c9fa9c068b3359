package com.yc.pedometer.utils;

/**
 * Names shared by the SDK parts.
 */
public class GlobalVariable {
    /** The SharedPreferences file of the SDK's settings. */
    public static final String SettingSP = "SettingSP";
}

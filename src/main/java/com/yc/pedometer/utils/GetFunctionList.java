package com.yc.pedometer.utils;

import android.content.Context;

/**
 * The functions the connected band supports. The band's function list is kept in the settings
 * (GlobalVariable.SettingSP) under "function_list" as an int: bit n set means function n is
 * supported (4: the full font library, so text goes to the band as Unicode).
 */
public class GetFunctionList {
    public static boolean isSupportFunction(Context context, int function) {
        int functionList = context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE).getInt("function_list", 0);
        return (functionList & (1 << function)) != 0;
    }
}

package com.ralmevo.btlibrary.util;

import android.util.Log;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;

/**
 * The library's and the app's log. Writes through XLog (set up in BaseApplication); before XLog is
 * initialised, or if it fails, the line goes to android.util.Log instead. Never throws.
 */
public class ULog {

    public static void d(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LogLevel.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LogLevel.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg);
    }

    private static void log(int level, String tag, String msg) {
        try {
            XLog.tag(tag).build().log(level, msg);
        } catch (Throwable e) {
            try {
                Log.println(level, tag, String.valueOf(msg));
            } catch (Throwable ignored) {
            }
        }
    }
}

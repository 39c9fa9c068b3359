package com.yc.pedometer.utils;

import android.content.Context;
import android.text.format.DateFormat;

public class CalendarUtils {
    /** Whether the phone shows the time in the 24-hour format. */
    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }
}

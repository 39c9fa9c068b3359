/*
 * Formats text for display. It builds spans that resize given substrings and colour a whole
 * string, number strings in the Context's configuration locale, and dates through
 * java.text.DateFormat or Android DateUtils. The formatDateStampString0 to 3 variants all go
 * through one private helper with different DateUtils flags and read
 * ApplicationHelper.mApplicationContecx, which must be set first. The internationalDate methods
 * take a 1-based month and build a Date from it.
 */
package com.ralmevo.bodyfatscale.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.ApplicationHelper;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 富文本及国际化日期、数字格式化工具
 */

public class SpecialText {

    /**
     * 将 values 中每个字符串按 multiple 倍缩放字体，并为整段文字设置颜色
     */
    public static Spannable severalBold(String content, String[] values, int color, float multiple) {
        // Each value must occur in content, because a missing value gives start -1, which setSpan
        // rejects. Only the first occurrence of each value is resized, while the colour covers all
        // of content.
        if (content == null) {
            return null;
        }
        // String values[] 是要设置的字符串
        Spannable span = new SpannableString(content);
        for (String value : values) {
            int start = content.indexOf(value);
            span.setSpan(new RelativeSizeSpan(multiple), start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 设置颜色
        span.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * color 字体颜色
     */
    public static Spannable setBold(String content, String values, int color, float multiple) {
        if (content == null) {
            return null;
        }

        Spannable span = new SpannableString(content);
        // values must occur in content; only its first occurrence is resized.
        int start = content.indexOf(values);
        span.setSpan(new RelativeSizeSpan(multiple), start, start + values.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置颜色
        span.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The number is formatted to one decimal in the view's locale, and the suffix is shrunk to
     * 0.7×: 65.25 with "kg" gives "65.3kg", or "65,3kg" in a German locale.
     */
    public static void showSpan(TextView tv, float value, String substring, int color) {
        if (tv == null) {
            return;
        }
        String number = numberLocle_1(tv.getContext(), value);
        tv.setText(setBold(number + substring, substring, color, 0.7f));
    }

    /**
     * Works like showSpan above, except that the caller passes the suffix's relative size.
     */
    public static void showSpan(TextView tv, float selectWeight, String substring, int color, float size) {
        if (tv == null) {
            return;
        }
        tv.setText(setBold(numberLocle_1(tv.getContext(), selectWeight) + substring, substring, color, size));
    }

    /**
     * 国际化日期显示
     */
    public static String internationalDate(Context mContext,int year, int month, int day) {
        if (mContext == null) {
            return "";
        }
        // Uses the LONG style in the configuration locale: 2020, 7, 5 gives "July 5, 2020" in US
        // English.
        Locale locale = mContext.getResources().getConfiguration().locale;
        // 日期格式化
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, locale);
        return df.format(new Date(year - 1900, month - 1, day, 0, 0, 0));
    }
    /**
     * 国际化日期显示 MEDIUM
     */
    public static String internationalDateMedium(Context mContext,int year, int month, int day) {
        if (mContext == null) {
            return "";
        }
        Locale locale = mContext.getResources().getConfiguration().locale;
        // 日期格式化
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        // In US English the MEDIUM style gives "Jul 5, 2020".
        return df.format(new Date(year - 1900, month - 1, day, 0, 0, 0));

    }
    /**
     * 国际化日期显示 SHORT
     */
    public static String internationalDateShort(Context mContext,int year, int month, int day) {
        if (mContext == null) {
            return "";
        }
        Locale locale = mContext.getResources().getConfiguration().locale;
        // 日期格式化
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        // In US English the SHORT style gives "7/5/20".
        return df.format(new Date(year - 1900, month - 1, day, 0, 0, 0));

    }



    /**
     * 国际化日期显示，传入时分秒，按 LONG 日期格式输出
     */
    public static String internationalDatedetail(Context mContext,int year, int month, int day,int h,int m,int s) {
        if (mContext == null) {
            return "";
        }
        Locale locale = mContext.getResources().getConfiguration().locale;
        // 日期格式化
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, locale);
        // The formatter is date-only, so h, m and s do not appear and the output matches
        // internationalDate.
        return df.format(new Date(year - 1900, month - 1, day, h,m, s));

    }

    /**
     * 拿到国际化月份
     */
    public static String[] getMonths(Locale locale) {
        // Returns 13 entries with index 0 as January; for the Gregorian calendar the last entry is
        // empty.
        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        return symbols.getMonths();
    }

    /**
     * 拿到国际化星期
     */
    public static String[] getWeekDasys(Locale locale) {
        // Index 0 is empty and index 1 is Sunday, matching Calendar.SUNDAY.
        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        return symbols.getWeekdays();
    }
    /**
     * 拿到国际化月份简称
     */
    public static String[] getShortMonths(Locale locale) {
        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        return symbols.getShortMonths();
    }

    /**
     * 拿到国际化星期简称
     */
    public static String[] getShortWeekDasys(Locale locale) {
        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        return symbols.getShortWeekdays();
    }

    /**
     * Groups digits with the locale's separator: 12345 gives "12,345" in English and "12.345" in
     * German.
     */
    public static String numberLocleComma(Context mContext, int arg) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        return String.format(locale, "%,d", arg);
    }
    public static String numberLocle(Context mContext, int arg) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        return String.format(locale, "%d", arg);
    }


    /**
     * Pads to two digits: 7 gives "07".
     */
    public static String numberZerofillLocle(Context mContext, int arg) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        return String.format(locale, "%02d", arg);
    }

    /**
     * Rounds half up: 65.25 gives "65.3", and the decimal separator follows the locale.
     */
    public static String numberLocle_1(Context mContext, float arg) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        return String.format(locale, "%.1f", arg);
    }

    public static String numberLocle_i(Context mContext, int arg) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        return String.format(locale, "%d", arg);
    }

    /**
     * Flag sets: 0 gives the date with year, 1 the date without year, 2 an abbreviated time
     * without "noon" or "midnight" wording, and 3 the date, year and time, abbreviated.
     */
    public static String formatDateStampString0(long finishTime) {
        return formatDateStampString(ApplicationHelper.mApplicationContecx, finishTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的字符串，失败时返回当前时间
     */
    @SuppressLint("SimpleDateFormat")
    public static Date transferString2Date(String str){
        // result starts as the current time and is replaced only by a successful parse. Parsing
        // uses the default locale and time zone.
        Date result = new Date();
        try {
            result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }



    public static String formatDateStampString1(long finishTime) {
        return formatDateStampString(ApplicationHelper.mApplicationContecx, finishTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    public static String formatDateStampString2(long finishTime) {
        return formatDateStampString(ApplicationHelper.mApplicationContecx, finishTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL);
    }

    public static String formatDateStampString3(long finishTime) {
        return formatDateStampString(ApplicationHelper.mApplicationContecx, finishTime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * @param formatstyle DateUtils.formatDateTime 的格式标志
     */
    @SuppressLint("NewApi")
    private static String formatDateStampString(Context context, long millis, int formatstyle) {
        // DateUtils.formatDateTime follows the device's 12- or 24-hour setting for time output.
        return DateUtils.formatDateTime(context, millis, formatstyle);
    }
}

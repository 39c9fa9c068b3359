/*
 * Turns epoch milliseconds into date and time strings and parses such strings back into Date
 * objects. It uses either Android's DateUtils, which follows the context's locale, or
 * SimpleDateFormat patterns built fresh on each call in the default locale and time zone. Most
 * pattern formatters first load the milliseconds into the single static curDate and then format
 * it, so they and getCurDate share one mutable Date. Each parser returns the current time instead
 * of throwing when the text does not match its pattern, so its result cannot tell a failed parse
 * from the present moment.
 */
package com.ralmevo.btlibrary.btble.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtils {
 
	private static final String TAG = "TimeUtils";
	
	/**
	 * Shared by getCurDate and by every pattern formatter that calls setTime on it; it holds
	 * whatever time the most recent of those calls set.
	 */
	private static Date curDate = new Date(System.currentTimeMillis());		
	
    /**
     * Shows day, month and year in the order and wording of the context's locale; the flags match
     * formatDateStampString0, so both give the same text.
     */
    public static String formatDate_nyr(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR);
    }
   
    /**
     * Time of day only, abbreviated, in the device's 12- or 24-hour style; FORMAT_NO_NOON and
     * FORMAT_NO_MIDNIGHT keep 12:00 as a clock time rather than a word. The flags match
     * formatDateStampString2.
     */
    public static String formatTime_shf(Context context, long milliseconds) {

        return DateUtils.formatDateTime(context, milliseconds, DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL);
    }
	
	/**
	 * Builds the local date addday days from now (negative for past days) as yyyy-MM-dd,
	 * optionally followed by midnight; it does not touch curDate.
	 */
	public static String getTodayZeroTime(int addday, boolean needTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
			Calendar c = new GregorianCalendar();
			c.setTime(d);
			// Calendar.add carries across month and year ends, so -1 on the first of a month gives
			// the previous month's last day.
			c.add(Calendar.DAY_OF_MONTH, addday);
			String day = sdf.format(c.getTime());
			// The fixed suffix makes the result match the yyyy-MM-dd HH:mm:ss pattern that
			// parseFormatter1Time reads.
			if (needTime) {
				return day + " 00:00:00";
			}else{
				return day;
			}
	}
	
	/**
	 * Returns the shared curDate itself, not a copy, so any later formatter call in this class
	 * changes the time it holds.
	 */
	public static Date getCurDate() {
		curDate.setTime(System.currentTimeMillis());
		return curDate;		
	}	
    /**
     * Current local time to the second, the same text formatTime1 gives for
     * System.currentTimeMillis().
     */
    public static String getCurrentTime1(){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");        
		curDate.setTime(System.currentTimeMillis());	
		return sdf.format(curDate);
    }
    
	/**
	 * 获取偏移时间
	 * @param deviation 相对当前时间的偏移毫秒数
	 */
    public static String getCurrentTime1(long deviation){
    	// A deviation of -60000 yields the time one minute ago; positive values give future times.
    	return formatTime1(System.currentTimeMillis() + deviation);
    }
    
    
    /**
     * Full date and time to the second in 24-hour form; this is the input format of
     * parseFormatter1Time, so the two round-trip to whole seconds.
     */
    public static String formatTime1(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
    
    
    /**
     * Like getCurrentTime1 but with milliseconds appended after a colon, always three digits.
     */
    public static String getCurrentTime2(){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");     
		curDate.setTime(System.currentTimeMillis());	
		return sdf.format(curDate);
    }

    /**
     * Today's local date only, the same text as getTodayZeroTime(0, false).
     */
    public static String getCurrentTime3(){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");     
		curDate.setTime(System.currentTimeMillis());	
		return sdf.format(curDate);
    }
    
    /**
     * Millisecond form of formatTime1, with the same colon before the three-digit milliseconds as
     * getCurrentTime2.
     */
    public static String formatTime2(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
    
    /**
     * Date only; parseFormatter3Time reads this back as local midnight of that day.
     */
    public static String formatTime3(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }

    public static String formatDateStampString0(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Day and month with the year left out, in the locale's order.
     */
    public static String formatDateStampString1(Context context, long milliseconds) {
        return DateUtils.formatDateTime(context, milliseconds, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_NO_YEAR);
    }

    public static String formatDateStampString2(Context context, long milliseconds) {

        return DateUtils.formatDateTime(context, milliseconds, DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * Reads the text produced by formatTime1 and getCurrentTime1. On a ParseException the stack
     * trace is printed and the current time returned; the default lenient parsing rolls
     * out-of-range fields over, so month 13 becomes January of the next year.
     */
    public static Date parseFormatter1Time(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }
    
    /**
     * 判断字符串是否符合填入的时间格式
     * @param str 时间字符串
     * @param format 时间格式
     * @return 能按该格式解析时返回 true
     */
    public static boolean judgingTimeFormat(String str, String format){ 

    	// An invalid pattern makes this constructor throw IllegalArgumentException, which is not
    	// caught here.
    	SimpleDateFormat sdf = new SimpleDateFormat(format); 
        try {  
            // Parsing only needs a match from the start, so a valid date followed by extra
            // characters still counts, and lenient parsing lets out-of-range fields pass.
            sdf.parse(str);  
            return true;  
        } catch (ParseException e) {  
            e.printStackTrace();  
            return false;  
        }  
    }

    /**
     * Eight digits, two each for year, month, day and 24-hour hour; parseFormatter17Time reverses
     * it to the start of that hour.
     */
    public static String formatTime17(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHH");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
    
    
    /**
     * The two-digit year is resolved to the century within 80 years before and 20 years after the
     * moment the formatter is created, as SimpleDateFormat does for yy.
     */
    public static Date parseFormatter17Time(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHH");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }      
    
    /**
     * Twelve digits down to the second, with the same two-digit year rule as parseFormatter17Time.
     */
    public static Date parseFormatter37Time(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }        
    
    /**
     * Minute precision, so the seconds and milliseconds of the result are zero.
     */
    public static Date parseFormatter6Time(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }  

	/**
	 * Ten digits down to the minute; parseFormatter15Time reads it back.
	 */
	public static String formatter15Time(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
    

    public static Date parseFormatter15Time(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmm");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }      
    
    /**
     * Yields the first day of the month at local midnight; pairs with formatTime91.
     */
    public static Date parseFormatter91Time(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }         
    
    public static Date parseFormatter3Time(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }           

    /**
     * Month and day are not zero-padded, so the text is 8 to 10 characters long.
     */
    public static String formatTime5(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }    
    
	/**
	 * Year and unpadded month, unlike formatTime91, which pads the month to two digits.
	 */
	public static String formatTime9(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }

	public static String formatTime91(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
	
	public static String formatTime10(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }	

	/**
	 * 24-hour hour and minute, both padded to two digits.
	 */
	public static String formatTime4(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
	
	/**
	 * Unpadded month and day with no year.
	 */
	public static String formatTime11(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("M-d");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
	
	/**
	 * Month number from 1 to 12 without padding.
	 */
	public static String formatTime12(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("M");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
	
	
	/**
	 * Six digits, the date part of formatTime17.
	 */
	public static String formatTime14(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }

	public static String formatTime13(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
	/**
	 * Hour of day from 0 to 23 with no leading zero.
	 */
	public static String formatTime16(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("H");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }	    
    
	/**
	 * Uses the caller's formatter as given, with its own pattern, locale and time zone; it too
	 * goes through the shared curDate.
	 */
	public static String formatTimeByMyselt(SimpleDateFormat dateFormat, long milliseconds){
		curDate.setTime(milliseconds);
		return dateFormat.format(curDate);	
    }     
	
	/**
	 * Month, day and time to the second with no year, so the text alone does not fix a unique
	 * date.
	 */
	public static String formatTime21(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }	

	public static String formatTime22(long milliseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");     
		curDate.setTime(milliseconds);
		return sdf.format(curDate);	
    }
}

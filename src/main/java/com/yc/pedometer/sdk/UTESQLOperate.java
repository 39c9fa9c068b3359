/*
 * Stores and reads back a wearable's daily records in one SQLite database: steps with run and walk
 * parts, sleep, heart rate, blood pressure, swim and skip sessions. getInstance builds one shared
 * object whose constructor opens a writable database through UTESDBHelper; every method then works
 * on that `database` field. The save methods look a row up by its key (date, calendar or time) and
 * then insert or update, so each key keeps a single row. The exception is saveDynamicRate, which
 * only appends. Heart rate and blood pressure use one table per day, named with a yyyyMMdd suffix.
 * Most readers catch query errors and treat them as "no data", returning an empty list or null.
 */
package com.yc.pedometer.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.yc.pedometer.info.BPVOneDayInfo;
import com.yc.pedometer.info.RateDynamicHistoryInfo;
import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SkipDayInfo;
import com.yc.pedometer.info.SleepSegmentInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.SleepTimeStatusInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.info.SwimDayInfo;
import com.yc.pedometer.utils.GlobalVariable;
import com.yc.pedometer.utils.JsonObjectUntil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Methods take day strings as plain text, and most of them use them as-is as row keys or
 * table-name suffixes. They should be in the yyyyMMdd form that getDateStringByOffset produces, so
 * reads and writes of one day meet on the same key or table.
 */
public class UTESQLOperate {
    private static UTESQLOperate mUTESQLOperate;
    /**
     * Opened in the constructor from GlobalVariable.SettingSP in private mode.
     */
    private SharedPreferences spSettings;

    /**
     * Builds the day n days from now as yyyyMMdd, using English digits whatever the device locale
     * is. For example, 0 gives today and -1 gives yesterday. Calendar.add rolls over month and
     * year ends, so an offset from a month's last day lands on the next month's first day.
     */
    private String getDateStringByOffset(int n) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        instance.add(Calendar.DATE, n);
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(instance.getTime());
    }

    /**
     * Lazy singleton: only the first caller's Context is kept, and later calls return the same
     * object whatever Context they pass.
     */
    public static UTESQLOperate getInstance(Context context) {
        if (mUTESQLOperate == null) {
            mUTESQLOperate = new UTESQLOperate(context);
        }
        return mUTESQLOperate;
    }

    /**
     * Each delete has its own try, so a failure on one table does not stop the others. After
     * clearing, it re-creates the fixed tables, but for the per-day rate and blood pressure tables
     * it only re-creates today's.
     */
    public void isDeleteAllSQLTable() {
        Cursor cursor = null;
        try {
            // Rows are cleared only from tables whose name contains one of the fragments below.
            // The tables themselves stay. "rate_table" covers the days' tables and dynamic_rate_table.
            cursor = this.database.rawQuery("select name from sqlite_master where type='table' order by name", null);
        } catch (Exception ex) {
        }

        // If the catalogue query threw, cursor stays null: nothing is cleared, but the create
        // statements below still run.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The branches are checked in order, so a table whose name matches several
                // fragments is still cleared only once. "blood_pressure_" matches every day's
                // blood pressure table, not just today's.
                String tableName = cursor.getString(0);
                if (tableName != null && tableName.contains("step_total_table")) {
                    try {
                        this.database.delete(tableName, null, null);
                    } catch (Exception ex2) {
                    }
                } else if (tableName != null && tableName.contains("sleep_total_table")) {
                    try {
                        this.database.delete(tableName, null, null);
                    } catch (Exception ex2) {
                    }
                } else if (tableName != null && tableName.contains("rate_table")) {
                    try {
                        this.database.delete(tableName, null, null);
                    } catch (Exception ex2) {
                    }
                } else if (tableName != null && tableName.contains("blood_pressure_")) {
                    try {
                        this.database.delete(tableName, null, null);
                    } catch (Exception ex2) {
                    }
                } else if (tableName != null && tableName.contains("swim_table_name")) {
                    try {
                        this.database.delete(tableName, null, null);
                    } catch (Exception ex2) {
                    }
                } else if (tableName != null && tableName.contains("skip_table_name")) {
                    try {
                        this.database.delete(tableName, null, null);
                    } catch (Exception ex2) {
                    }
                }
            }
        }
        // With "if not exists", whichever create statement runs first fixes a table's columns, so
        // step_total_table is made here with the run and walk columns of saveStepData's statement.
        this.database.execSQL("create table if not exists step_total_table(id integer primary key,date TEXT,step integer,distance integer,sport_time integer,calories integer,hour_details_array TEXT,run_steps integer,run_calories integer,run_distance integer,run_duration integer,run_hour_details_array TEXT,walk_steps integer,walk_calories integer,walk_distance integer,walk_duration integer,walk_hour_details_array TEXT )");
        // Same column layout as the one the sleep methods read and write: the date key, a total
        // time and the JSON status array.
        this.database.execSQL("create table if not exists sleep_total_table(id integer primary key,date TEXT,time integer,sleep_time_status_array TEXT )");
        // Re-creates only today's rate_table_yyyyMMdd; other days' tables come back only when
        // saveRate is called for them.
        this.updateRateSQL();
        this.database.execSQL("create table if not exists blood_pressure_" + this.getDateStringByOffset(0) + "(id integer primary key,time integer,blood_pressure_value_high integer ,blood_pressure_value_low integer )");
        // swim_table_name and skip_table_name share one layout, keyed per day by the calendar
        // column.
        this.database.execSQL("create table if not exists swim_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,count integer,calories integer )");
        this.database.execSQL("create table if not exists skip_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,count integer,calories integer )");
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Empties, but keeps, the blood_pressure_ table for that date. If the table does not exist,
     * the delete throws, the exception is caught, and the call does nothing.
     */
    public void isDeleteBpTable(String date) {
        try {
            this.database.delete("blood_pressure_" + date, null, null);
        } catch (Exception ex) {
        }
    }

    /**
     * Same as isDeleteBpTable, for the day's rate_table_ table.
     */
    public void isDeleteRateTable(String date) {
        try {
            this.database.delete("rate_table_" + date, null, null);
        } catch (Exception ex) {
        }
    }

    /**
     * The parameter is the day suffix, not a full table name: "blood_pressure_" is prepended. Rows
     * are grouped by time and sorted ascending. A missing table throws inside the try, hasData
     * stays false, and an empty list is returned.
     */
    public List queryBloodPressureOneDayInfo(String tableName) {
        ArrayList<BPVOneDayInfo> result = new ArrayList<>();
        boolean hasData = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("blood_pressure_" + tableName, null, null, null, "time", null, "time asc");
            if (cursor.getCount() <= 0) {
                hasData = false;
            } else {
                hasData = true;
            }
        } catch (Exception ex) {
        }

        if (hasData) {
            // Loops by the row count from the cursor instead of testing moveToNext. This is sound
            // because moveToFirst succeeded and exactly that many rows follow.
            int size = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < size; ++i) {
                    result.add(new BPVOneDayInfo(cursor.getInt(cursor.getColumnIndex("time")), cursor.getInt(cursor.getColumnIndex("blood_pressure_value_high")), cursor.getInt(cursor.getColumnIndex("blood_pressure_value_low"))));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns every dynamic_rate_table row for the date. The cursor has no ORDER BY and is walked
     * from its last row back to its first, so the list is in the reverse of the cursor's order. If
     * saveDynamicRate has never run, the table is missing, the query throws, and an empty list
     * comes back.
     */
    public ArrayList queryDynamicRate(String date) {
        Cursor query = null;
        try {
            query = this.database.query("dynamic_rate_table", null, "date=?", new String[]{date}, null, null, null);
        } catch (Exception ex) {
        }
        int count = 0;
        if (query != null) {
            count = query.getCount();
        }
        ArrayList<RateDynamicHistoryInfo> currentRate = new ArrayList<>();
        if (count != 0) {
            // moveToLast fails only on an empty cursor, and count was already checked to be
            // non-zero. So this branch closes the cursor and returns early, and the close below is
            // reached only when there was no data.
            if (query.moveToLast()) {
                for (int i = 0; i < count; i++) {
                    RateDynamicHistoryInfo rateDynamicHistoryInfo = new RateDynamicHistoryInfo();
                    String calendar = query.getString(query.getColumnIndex("date"));
                    String theTime = query.getString(query.getColumnIndex("current_time"));
                    int rate = query.getInt(query.getColumnIndex("current_rate"));
                    int testTime = query.getInt(query.getColumnIndex("test_time"));
                    int averageRate = query.getInt(query.getColumnIndex("average_rate"));
                    int maxRate = query.getInt(query.getColumnIndex("max_rate"));
                    int minRate = query.getInt(query.getColumnIndex("min_rate"));
                    rateDynamicHistoryInfo.setCalendar(calendar);
                    rateDynamicHistoryInfo.setTheTime(theTime);
                    rateDynamicHistoryInfo.setCurrentRate(rate);
                    rateDynamicHistoryInfo.setTestTime(testTime);
                    rateDynamicHistoryInfo.setAverageRate(averageRate);
                    rateDynamicHistoryInfo.setHighestRate(maxRate);
                    rateDynamicHistoryInfo.setLowestRate(minRate);
                    currentRate.add(rateDynamicHistoryInfo);
                    query.moveToPrevious();
                }
                query.close();
                return currentRate;
            }
        }
        if (query != null) {
            query.close();
        }
        return currentRate;
    }


    /**
     * Returns the day's (time, rate) pairs, sorted by time, from rate_table_ plus the date. A
     * missing table or no rows gives an empty list.
     */
    public List queryRateOneDayDetailInfo(String date) {
        ArrayList<RateOneDayInfo> result = new ArrayList<>();
        boolean hasData = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("rate_table_" + date, null, null, null, "time", null, "time asc");
            if (cursor.getCount() <= 0) {
                hasData = false;
            } else {
                hasData = true;
            }
        } catch (Exception ex) {
        }

        if (hasData) {
            int size = cursor.getCount();
            if (cursor.moveToFirst()) {
                for (int i = 0; i < size; ++i) {
                    result.add(new RateOneDayInfo(cursor.getInt(cursor.getColumnIndex("time")), cursor.getInt(cursor.getColumnIndex("rate"))));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }


    /**
     * Summarises one day's rates into lowest, integer average, highest and latest. It returns null
     * when the table is missing or empty. Example: rates 60, 80 and 70 in time order give lowest
     * 60, highest 80, sum 210, average 70 and latest 70.
     */
    public RateOneDayInfo queryRateOneDayMainInfo(String date) {
        boolean hasData = false;
        RateOneDayInfo rateOneDayInfo = null;
        // lowestRate starts at 1000 and highestRate at 0, so the first real rate replaces both.
        // Only a day whose rates are all above 1000 would report 1000 as its lowest.
        int lowestRate = 1000;
        int rateSum = 0;
        int dailyAvgRate = 0;
        int rate = 0;
        int highestRate = 0;
        int latestRate = 0;
        Cursor cursor = null;
        try {
            cursor = this.database.query("rate_table_" + date, null, null, null, "time", null, "time asc");
            if (cursor.getCount() <= 0) {
                hasData = false;
            } else {
                hasData = true;
            }
        } catch (Exception ex) {
        }

        if (hasData) {
            int size = cursor.getCount();
            if (cursor.moveToFirst()) {
                // rate holds the current row's rate. highestRate ends as the day's maximum,
                // latestRate as the last row's rate (ordered by time), and rateSum as the running
                // sum.
                for (int i = 0; i < size; ++i) {
                    cursor.getInt(cursor.getColumnIndex("time"));
                    rate = cursor.getInt(cursor.getColumnIndex("rate"));
                    if (i == (size - 1)) {
                        latestRate = rate;
                    }
                    if (rate > highestRate) {
                        highestRate = rate;
                    }
                    // Uses <=, so an equal rate simply keeps the same minimum.
                    if (rate <= lowestRate) {
                        lowestRate = rate;
                    }
                    rateSum += rate;
                    cursor.moveToNext();
                }
            }

            // size is positive here because hasData needs a non-zero count. The division
            // truncates, so rates 60 and 61 sum to 121 and average to 60.
            dailyAvgRate = rateSum / size;
            rateOneDayInfo = new RateOneDayInfo(lowestRate, dailyAvgRate, highestRate, latestRate);
        }
        if (cursor != null) {
            cursor.close();
        }
        return rateOneDayInfo;
    }

    /**
     * Rebuilds one day's totals, run part and walk part from step_total_table. The three
     * hour-detail JSON strings are turned into lists by JsonObjectUntil. Each matching row
     * replaces stepOneDayAllInfo, so the last row wins. The result is null when the date has no
     * row or the query fails.
     */
    public StepOneDayAllInfo queryRunWalkInfo(String date) {
        boolean hasData = false;
        Cursor query = null;
        StepOneDayAllInfo stepOneDayAllInfo = null;
        try {
            query = this.database.query("step_total_table", null, "date=?", new String[]{String.valueOf(date)}, null, null, null);
            if (query.getCount() <= 0) {
                hasData = false;
            } else {
                hasData = true;
            }
        } catch (Exception ex) {
        }

        if (hasData) {
            ArrayList totalStepInfo = new ArrayList<>();
            ArrayList runInfo = new ArrayList<>();
            ArrayList walkInfo = new ArrayList<>();
            if (query.moveToFirst()) {
                for (int i = 0; i < query.getCount(); ++i) {
                    int step = query.getInt(query.getColumnIndex("step"));
                    int calories = query.getInt(query.getColumnIndex("calories"));
                    // The distance columns are declared integer, but saveStepData puts floats into
                    // them. Under SQLite's integer affinity, a value with a fraction is stored as
                    // REAL, so getFloat gets the fraction back: 2.5 stays 2.5, and 3.0 is stored
                    // as 3.
                    float distance = query.getFloat(query.getColumnIndex("distance"));
                    ArrayList jsonStringToTotalStepList = JsonObjectUntil.jsonStringToTotalStepList(query.getString(query.getColumnIndex("hour_details_array")));
                    int runSteps = query.getInt(query.getColumnIndex("run_steps"));
                    int runCalories = query.getInt(query.getColumnIndex("run_calories"));
                    float runDistance = query.getFloat(query.getColumnIndex("run_distance"));
                    int runDuration = query.getInt(query.getColumnIndex("run_duration"));
                    String runHourDetails = query.getString(query.getColumnIndex("run_hour_details_array"));
                    ArrayList jsonStringToRunList = JsonObjectUntil.jsonStringToRunList(runHourDetails);
                    int walkSteps = query.getInt(query.getColumnIndex("walk_steps"));
                    int walkCalories = query.getInt(query.getColumnIndex("walk_calories"));
                    float walkDistance = query.getFloat(query.getColumnIndex("walk_distance"));
                    int walkDuration = query.getInt(query.getColumnIndex("walk_duration"));
                    String walkHourDetails = query.getString(query.getColumnIndex("walk_hour_details_array"));
                    ArrayList jsonStringToWalkList = JsonObjectUntil.jsonStringToWalkList(walkHourDetails);
                    Log.d("UTESQLOperate", "queryRunWalkInfo calendar =" + date + ",walkSteps =" + walkSteps + ",walkHourDetails =" + walkHourDetails);
                    Log.d("UTESQLOperate", "queryRunWalkInfo calendar =" + date + ",runSteps =" + runSteps + ",runHourDetails =" + runHourDetails);
                    stepOneDayAllInfo = new StepOneDayAllInfo(date, step, calories, distance, runSteps, runCalories, runDistance, runDuration, walkSteps, walkCalories, walkDistance, walkDuration, jsonStringToTotalStepList, jsonStringToRunList, jsonStringToWalkList);
                    query.moveToNext();
                }
            }
        }
        if (query != null) {
            query.close();
        }
        return stepOneDayAllInfo;
    }

    /**
     * Reads the skip session saved for the calendar day: use time, count and calories. The start
     * and end columns are not read. The last matching row wins, and the result is null when there
     * is none or the query fails.
     */
    public SkipDayInfo querySkipDayInfo(String calendar) {
        boolean isExist = false;
        Cursor query = null;
        SkipDayInfo skipDayInfo = null;
        try {
            query = this.database.query("skip_table_name", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            if (query.getCount() <= 0) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (Exception ex) {
        }

        if (isExist) {
            if (query.moveToFirst()) {
                for (int i = 0; i < query.getCount(); ++i) {
                    int useTime = query.getInt(query.getColumnIndex("use_time"));
                    int count = query.getInt(query.getColumnIndex("count"));
                    int countCalorie = query.getInt(query.getColumnIndex("calories"));
                    Log.d("UTESQLOperate", "querySkipDayInfo calendar =" + calendar + ",useTime =" + useTime + ",count =" + count + ",calories =" + countCalorie);
                    skipDayInfo = new SkipDayInfo(calendar, useTime, count, countCalorie);
                    query.moveToNext();
                }
            }
        }
        if (query != null) {
            query.close();
        }
        return skipDayInfo;
    }


    /**
     * Returns the stored sleep total for the day, from the last matching row. Totals under 180 are
     * reported as 0: a stored 150 returns 0, while 180 returns 180. Unlike most readers here, the
     * rawQuery is not inside a try, so an exception from it reaches the caller.
     */
    public int querySleepDate(String day) {
        int sleepTotalTime = 0;
        boolean isHaveSleepData = false;
        Cursor cursor = this.database.rawQuery("select * from sleep_total_table where date = ?", new String[]{String.valueOf(day)});

        if (cursor.getCount() <= 0) {
            isHaveSleepData = false;
        } else {
            isHaveSleepData = true;
        }
        if (isHaveSleepData) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    sleepTotalTime = cursor.getInt(cursor.getColumnIndex("time"));
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (sleepTotalTime < 180) {
            sleepTotalTime = 0;
        }
        return sleepTotalTime;
    }


    /**
     * Turns the day's stored sleep JSON into a SleepTimeInfo. The records are parsed, runs that
     * are back to back with the same status are merged into segments, and the segments are then
     * totalled per status. It returns null when there is no row, when the array is null or empty,
     * or when parsing yields null. If parsing yields an empty list, a SleepTimeInfo with no fields
     * set is returned.
     */
    public SleepTimeInfo querySleepInfo(String date) {
        boolean isExist = false;
        Cursor query = null;
        SleepTimeInfo sleepTimeInfo = null;
        try {
            query = this.database.query("sleep_total_table", null, "date=?", new String[]{String.valueOf(date)}, null, null, null);
            if (query.getCount() <= 0) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (Exception ex) {
        }

        if (isExist) {
            int totalTime = 0;
            String statusArray = "";
            // The cursor starts before the first row, so moveToNext visits every row, and the last
            // row's total and array are the ones used.
            while (query.moveToNext()) {
                totalTime = query.getInt(query.getColumnIndex("time"));
                statusArray = query.getString(query.getColumnIndex("sleep_time_status_array"));
            }
            if (statusArray != null && !statusArray.equals("")) {
                List<SleepSegmentInfo> list = new ArrayList<>();
                sleepTimeInfo = new SleepTimeInfo();
                List<SleepTimeStatusInfo> jsonStringToSleepList = JsonObjectUntil.jsonStringToSleepList(statusArray);
                if (jsonStringToSleepList == null) {
                    if (query != null) {
                        query.close();
                    }
                    return null;
                } else {
                    // merge consecutive records with the same status into segments
                    int minutes = 0;
                    int lastMinutesTime = 0;
                    int lastSleepStatus = -1;
                    for (int i = 0; i < jsonStringToSleepList.size(); ++i) {
                        int startTime = jsonStringToSleepList.get(i).getStartTime();
                        int endTime = jsonStringToSleepList.get(i).getEndTime();
                        int sleepStatus = jsonStringToSleepList.get(i).getSleepStatus();
                        // A gap between the previous end and this start also closes a segment,
                        // even when the status has not changed.
                        boolean isDiscontinuous = startTime != lastMinutesTime;
                        if (i != 0) {
                            if (isDiscontinuous || sleepStatus != lastSleepStatus) {
                                // a segment crossing midnight wraps around 1440 minutes
                                int segmentDuration = minutes > lastMinutesTime ? lastMinutesTime + 1440 - minutes : lastMinutesTime - minutes;
                                list.add(new SleepSegmentInfo(minutes, lastMinutesTime, segmentDuration, lastSleepStatus));
                                minutes = startTime;
                            }
                        } else {
                            minutes = startTime;
                        }
                        // The last record always closes the open segment, running from its start
                        // minute to this record's end.
                        if (i == jsonStringToSleepList.size() - 1) {
                            int lastDuration = minutes > endTime ? endTime + 1440 - minutes : endTime - minutes;
                            list.add(new SleepSegmentInfo(minutes, endTime, lastDuration, sleepStatus));
                            minutes = startTime;
                        }
                        lastMinutesTime = endTime;
                        lastSleepStatus = sleepStatus;
                    }
                    // Status 0 adds to the deep time, 1 to the light time, and 2 to the awake time
                    // and the wake count. Other values stay in the arrays but are added to no
                    // total. In the example above, light is 90, deep is 60, begin is 1380 and end
                    // is 90. Each times[] entry is a segment end, and sleepTotalTime is the stored
                    // total, not the sum of the segments.
                    int size = list.size();
                    if (size != 0) {
                        int[] duration = new int[size];
                        int[] status = new int[size];
                        int[] times = new int[size];
                        int beginTime = 0;
                        int sleepEndTime = 0;
                        int deepSleepTime = 0;
                        int shallowSleepTime = 0;
                        int wakeTime = 0;
                        int wakeCount = 0;
                        for (int i = 0; i < size; ++i) {
                            duration[i] = list.get(i).getDuration();
                            int status1 = list.get(i).getStatus();
                            status[i] = status1;
                            times[i] = list.get(i).getEndTime();
                            if (status1 == 0) {
                                deepSleepTime += list.get(i).getDuration();
                            } else if (status1 == 1) {
                                shallowSleepTime += list.get(i).getDuration();
                            } else if (status1 == 2) {
                                wakeTime += list.get(i).getDuration();
                                ++wakeCount;
                            }
                            if (i == 0) {
                                beginTime = list.get(i).getStartTime();
                            }
                            if (i == size - 1) {
                                sleepEndTime = times[i];
                            }
                        }
                        sleepTimeInfo.setBeginTime(beginTime);
                        sleepTimeInfo.setEndTime(sleepEndTime);
                        sleepTimeInfo.setSleepTotalTime(totalTime);
                        sleepTimeInfo.setDeepTime(deepSleepTime);
                        sleepTimeInfo.setLightTime(shallowSleepTime);
                        sleepTimeInfo.setAwakeTime(wakeTime);
                        sleepTimeInfo.setAwakeCount(wakeCount);
                        sleepTimeInfo.setDurationTimeArray(duration);
                        sleepTimeInfo.setSleepStatueArray(status);
                        sleepTimeInfo.setTimePointArray(times);
                    }
                }
            }
        }
        if (query != null) {
            query.close();
        }
        return sleepTimeInfo;
    }

    /**
     * Returns the step count of the day's last matching row. It returns 0 when there is no row or
     * the query throws.
     */
    public int queryStepDate(String day) {
        int step = 0;
        boolean isHaveStepData = false;
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("select * from step_total_table where date = ?", new String[]{String.valueOf(day)});
            if (cursor == null || cursor.getCount() <= 0) {
                isHaveStepData = false;
            } else {
                isHaveStepData = true;
            }
        } catch (Exception ex) {
        }

        if (isHaveStepData) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    step = cursor.getInt(cursor.getColumnIndex("step"));
                    cursor.moveToNext();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return step;
    }

    /**
     * The last matching row wins. saveStepData puts no sport_time value, so rows it inserts leave
     * that column empty.
     */
    public StepInfo queryStepInfo(String date) {
        StepInfo stepInfo = null;
        boolean hasData = false;
        Cursor cursor = null;
        try {
            // Only date, step, calories, distance and sport_time are read. No match returns null.
            cursor = this.database.rawQuery("select * from step_total_table where date = ?", new String[]{String.valueOf(date)});
            if (cursor.getCount() <= 0) {
                hasData = false;
            } else {
                hasData = true;
            }
        } catch (Exception ex) {
        }

        if (hasData) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); ++i) {
                    String date1 = cursor.getString(cursor.getColumnIndex("date"));
                    int step = cursor.getInt(cursor.getColumnIndex("step"));
                    int calories = cursor.getInt(cursor.getColumnIndex("calories"));
                    float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
                    int sportTime = cursor.getInt(cursor.getColumnIndex("sport_time"));
                    stepInfo = new StepInfo(date1, step, calories, distance, sportTime);
                    cursor.moveToNext();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return stepInfo;
    }

    /**
     * Mirrors querySkipDayInfo for swim_table_name: the last row for the calendar day wins, and
     * the result is null when there is none. The existence check is logged whatever the outcome.
     */
    public SwimDayInfo querySwimDayInfo(String calendar) {
        boolean isExist = false;
        Cursor query = null;
        SwimDayInfo swimDayInfo = null;
        try {
            query = this.database.query("swim_table_name", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            if (query.getCount() <= 0) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (Exception ex) {
        }

        Log.d("UTESQLOperate", "querySwimDayInfo  calendar =" + calendar + ",exist =" + isExist);
        if (isExist) {
            if (query.moveToFirst()) {
                for (int i = 0; i < query.getCount(); ++i) {
                    int useTime = query.getInt(query.getColumnIndex("use_time"));
                    int count = query.getInt(query.getColumnIndex("count"));
                    int countCalorie = query.getInt(query.getColumnIndex("calories"));
                    swimDayInfo = new SwimDayInfo(calendar, useTime, count, countCalorie);
                    Log.d("UTESQLOperate", "querySwimDayInfo  useTime =" + useTime + ",count =" + count + ",calories =" + countCalorie);
                    query.moveToNext();
                }
            }
        }
        if (query != null) {
            query.close();
        }
        return swimDayInfo;
    }


    /**
     * Creates the day's table if needed, then upserts on time, so each time holds one reading per
     * day. Saving time 600 first as 120/80 and then as 125/82 leaves a single row, 125/82. If the
     * lookup throws, isExist stays false and an insert is tried.
     */
    public void saveBloodPressure(String date, int time, int highValue, int lowValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", Integer.valueOf(time));
        contentValues.put("blood_pressure_value_high", Integer.valueOf(highValue));
        contentValues.put("blood_pressure_value_low", Integer.valueOf(lowValue));
        // The date is joined into the table name, so it must form a valid identifier. The eight
        // digits from getDateStringByOffset do.
        this.database.execSQL("create table if not exists blood_pressure_" + date + "(id integer primary key,time integer,blood_pressure_value_high integer ,blood_pressure_value_low integer )");
        boolean isExist = false;
        Cursor query = null;
        try {
            query = this.database.query("blood_pressure_" + date, null, "time=?", new String[]{String.valueOf(time)}, null, null, null);
            if (query.getCount() <= 0) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (Exception ex) {
        }

        if (!isExist) {
            this.database.insert("blood_pressure_" + date, "id", contentValues);
        } else {
            this.database.update("blood_pressure_" + date, contentValues, "time=?", new String[]{String.valueOf(time)});
        }
        if (query != null) {
            query.close();
        }
    }

    /**
     * Append-only: each call adds a new row, even for a date and currentTime already stored.
     * queryDynamicRate returns all of them.
     */
    public void saveDynamicRate(String date, String currentTime, int currentRate, int testTime, int averageRate, int maxRate, int minRate) {
        this.database.execSQL("create table if not exists dynamic_rate_table(id integer primary key,date TEXT ,current_time TEXT ,current_rate integer ,test_time integer ,average_rate integer ,max_rate integer ,min_rate integer )");
        ContentValues contentValues = new ContentValues();
        contentValues.put("date", date);
        contentValues.put("current_time", currentTime);
        contentValues.put("current_rate", currentRate);
        contentValues.put("test_time", testTime);
        contentValues.put("average_rate", averageRate);
        contentValues.put("max_rate", maxRate);
        contentValues.put("min_rate", minRate);
        this.database.insert("dynamic_rate_table", "id", contentValues);
    }

    /**
     * Same per-day create-then-upsert as saveBloodPressure, keyed on time in rate_table_ plus the
     * date. The lookup is not inside a try, so a query error reaches the caller.
     */
    public void saveRate(String date, int time, int rate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", Integer.valueOf(time));
        contentValues.put("rate", Integer.valueOf(rate));
        this.database.execSQL("create table if not exists rate_table_" + date + "(id integer primary key,time integer,rate integer )");
        boolean isExist = false;
        Cursor query = this.database.query("rate_table_" + date, null, "time=?", new String[]{String.valueOf(time)}, null, null, null);
        if (query.getCount() <= 0) {
            isExist = false;
        } else {
            isExist = true;
        }

        if (!isExist) {
            this.database.insert("rate_table_" + date, "id", contentValues);
        } else {
            this.database.update("rate_table_" + date, contentValues, "time=?", new String[]{String.valueOf(time)});
        }
        if (query != null) {
            query.close();
        }
    }

    /**
     * Upserts keyed on the calendar day, so a second session on the same day replaces the first
     * instead of adding to it. Saving count 100 and then 50 leaves 50. No table is created here;
     * skip_table_name is created in isDeleteAllSQLTable.
     */
    public void saveSkipData(String calendar, int startTime, int endTime, int intUseTime, int intCount, int calories) {
        ContentValues values = new ContentValues();
        values.put("calendar", calendar);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("use_time", intUseTime);
        values.put("count", intCount);
        values.put("calories", calories);
        boolean isExist = false;
        Cursor cursor = null;
        //用try catch防止crash
        try {
            cursor = this.database.query("skip_table_name", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            if (cursor.getCount() <= 0) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (Exception ex) {
        }

        if (!isExist) {
            this.database.insert("skip_table_name", "id", values);
            Log.d("UTESQLOperate", "保存跳绳数据  calendar =" + calendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + intUseTime + ",count =" + intCount + ",calories =" + calories);
        } else {
            this.database.update("skip_table_name", values, "calendar=?", new String[]{String.valueOf(calendar)});
            Log.d("UTESQLOperate", "更新跳绳数据  calendar =" + calendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + intUseTime + ",count =" + intCount + ",calories =" + calories);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Upserts the day's row in sleep_total_table keyed on date. hourDetails is the JSON status
     * array that querySleepInfo later parses with JsonObjectUntil.jsonStringToSleepList.
     */
    public void saveSleepData(String date, int totalTime, String hourDetails) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("time", totalTime);
        values.put("sleep_time_status_array", hourDetails);
        boolean isExist = false;
        Cursor cursor = null;
        //用try catch防止crash
        try {
            cursor = this.database.query("sleep_total_table", null, "date=?", new String[]{String.valueOf(date)}, null, null, null);
            if (cursor.getCount() <= 0) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (Exception ex) {
        }

        if (!isExist) {
            this.database.insert("sleep_total_table", "id", values);
        } else {
            this.database.update("sleep_total_table", values, "date=?", new String[]{String.valueOf(date)});
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Upserts one row per date holding the totals, the run part, the walk part and three JSON
     * hour-detail strings; queryRunWalkInfo reads them back.
     */
    public void saveStepData(String date, int totalSteps, int totalCalories, float totalDistance,
                             String hourDetails, int runSteps, int runCalories, float runDistance,
                             int runDuration, String runHourDetails, int walkSteps, int walkCalories,
                             float walkDistance, int walkDuration, String walkHourDetails) {
        // Same create statement as isDeleteAllSQLTable. With "if not exists", the two must stay
        // identical, or the table's columns will depend on which one runs first.
        this.database.execSQL("create table if not exists step_total_table(id integer primary key,date TEXT,step integer,distance integer,sport_time integer,calories integer,hour_details_array TEXT,run_steps integer,run_calories integer,run_distance integer,run_duration integer,run_hour_details_array TEXT,walk_steps integer,walk_calories integer,walk_distance integer,walk_duration integer,walk_hour_details_array TEXT )");
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put( "step", totalSteps);
        values.put("distance", totalDistance);
        values.put( "calories", totalCalories);
        values.put("hour_details_array", hourDetails);
        values.put("run_steps", runSteps);
        values.put("run_calories",runCalories);
        values.put("run_distance", runDistance);
        values.put("run_duration", runDuration);
        values.put("run_hour_details_array", runHourDetails);
        values.put("walk_steps", walkSteps);
        values.put("walk_calories", walkCalories);
        values.put("walk_distance", walkDistance);
        values.put("walk_duration", walkDuration);
        values.put("walk_hour_details_array", walkHourDetails);
        boolean isExist = false;
        Cursor cursor = null;
        //用try catch防止crash
        try {
            cursor = this.database.query("step_total_table", null, "date=?", new String[]{String.valueOf(date)}, null, null, null);
            if (cursor.getCount() <= 0) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (Exception ex) {
        }

        Log.d("step_data", "插入数据库  calendar =" + date + ",result =" + isExist);

        // If the lookup threw, isExist is still false and an insert is tried. That is how the
        // first save for a date takes this branch too.
        if (!isExist) {
            this.database.insert("step_total_table", "id", values);
            Log.i("step_data", "插入数据库  calendar =" + date + ",totalSteps=" + totalSteps + ",totalCalories=" + totalCalories + ",totalDistance=" + totalDistance + ",runSteps=" + runSteps + ",runCalories=" + runCalories + ",runDistance=" + runDistance + ",runDuration=" + runDuration + ",walkSteps=" + walkSteps + ",walkCalories=" + walkCalories + ",walkDistance=" + walkDistance + ",walkDuration=" + walkDuration + ",hourDetails=" + hourDetails + ",runHourDetails=" + runHourDetails + ",walkHourDetails=" + walkHourDetails);
        } else {
            this.database.update("step_total_table", values, "date=?", new String[]{String.valueOf(date)});
            Log.d("step_data", "更新数据库  calendar =" + date + ",totalSteps=" + totalSteps + ",totalCalories=" + totalCalories + ",totalDistance=" + totalDistance + ",runSteps=" + runSteps + ",runCalories=" + runCalories + ",runDistance=" + runDistance + ",runDuration=" + runDuration + ",walkSteps=" + walkSteps + ",walkCalories=" + walkCalories + ",walkDistance=" + walkDistance + ",walkDuration=" + walkDuration + ",hourDetails=" + hourDetails + ",runHourDetails=" + runHourDetails + ",walkHourDetails=" + walkHourDetails);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Mirrors saveSkipData for swim_table_name: one row per calendar day, and a later save for the
     * same day replaces the earlier one.
     */
    public void saveSwimData(String calendar, int startTime, int endTime,int intUseTime, int intCount, int calories) {
        ContentValues values = new ContentValues();
        values.put("calendar", calendar);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("use_time", intUseTime);
        values.put("count", intCount);
        values.put("calories", calories);
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = this.database.query("swim_table_name", null, "calendar=?", new String[]{String.valueOf(calendar)}, null, null, null);
            if (cursor.getCount() <= 0) {
                isExist = false;
            } else {
                isExist = true;
            }
        } catch (Exception ex) {
        }

        if (!isExist) {
            this.database.insert("swim_table_name", "id", values);
            Log.d("UTESQLOperate", "保存游泳数据  calendar =" + calendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + intUseTime + ",count =" + intCount + ",calories =" + calories);
        } else {
            this.database.update("swim_table_name", values, "calendar=?", new String[]{String.valueOf(calendar)});
            Log.d("UTESQLOperate", "更新游泳数据  calendar =" + calendar + ",startTime =" + startTime + ",endTime =" + endTime + ",useTime =" + intUseTime + ",count =" + intCount + ",calories =" + calories);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Creates only today's per-day rate table; it is called from isDeleteAllSQLTable after the
     * clearing.
     */
    public void updateRateSQL() {
        this.database.execSQL("create table if not exists rate_table_" + this.getDateStringByOffset(0) + "(id integer primary key,time integer,rate integer )");
    }

    /**
     * The single connection used by every method; it is opened in the constructor and not closed
     * anywhere in this class.
     */
    private SQLiteDatabase database;
    private final String logTag;
    private Context settingContext;
    private UTESDBHelper dbHelper;

    /**
     * Private; reached only through getInstance. It opens the writable database once through
     * UTESDBHelper.getInstance and loads the settings preferences.
     */
    private UTESQLOperate(final Context settingContext) {
        this.logTag = "UTESQLOperate";
        this.settingContext = settingContext;
        this.dbHelper = UTESDBHelper.getInstance(this.settingContext);
        this.database = this.dbHelper.getWritableDatabase();
        this.spSettings = this.settingContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
    }
}

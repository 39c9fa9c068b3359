/*
 * Opens one shared SQLite file, ute_band.db, at schema version 1. The first time the file is made,
 * it creates five tables: step totals with JSON hour lists for all, run and walk steps, sleep
 * records as a JSON array, dynamic heart rate, and two session tables (swim_table_name,
 * skip_table_name) with the same columns.
 */
package com.yc.pedometer.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The band data database. It creates the tables of every day that UTESQLOperate reads and writes;
 * the per-day rate and blood pressure tables are made by UTESQLOperate itself. step_total_table
 * gets the run/walk columns that saveStepData and queryRunWalkInfo need.
 */
public class UTESDBHelper extends SQLiteOpenHelper {
    /**
     * One helper for the whole process, so every caller shares the same open database.
     */
    private static UTESDBHelper instance;

    public static UTESDBHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context rather than the caller's context lets the singleton
            // outlive an Activity without keeping it alive.
            instance = new UTESDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private UTESDBHelper(Context context) {
        super(context, "ute_band.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses "if not exists", so running onCreate again on an existing file
        // leaves the tables and their rows as they are.
        db.execSQL("create table if not exists step_total_table(id integer primary key,date TEXT,step integer,distance integer,sport_time integer,calories integer,hour_details_array TEXT,run_steps integer,run_calories integer,run_distance integer,run_duration integer,run_hour_details_array TEXT,walk_steps integer,walk_calories integer,walk_distance integer,walk_duration integer,walk_hour_details_array TEXT )");
        db.execSQL("create table if not exists sleep_total_table(id integer primary key,date TEXT,time integer,sleep_time_status_array TEXT )");
        db.execSQL("create table if not exists dynamic_rate_table(id integer primary key,date TEXT ,current_time TEXT ,current_rate integer ,test_time integer ,average_rate integer ,max_rate integer ,min_rate integer )");
        db.execSQL("create table if not exists swim_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,count integer,calories integer )");
        db.execSQL("create table if not exists skip_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,count integer,calories integer )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

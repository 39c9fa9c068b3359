/*
 * Registers a DBFlow database through the @Database annotation, with its name and schema version
 * taken from the two constants below.
 */
package com.ralmevo.bodyfatscale.moudules.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name=AppDatabase.NAME, version = AppDatabase.VERSION)
public final class AppDatabase {


    /**
     * 定义数据库名称
     */
    public static final String NAME = "AppDatabase4";

    /**
     *
     * 定义数据库版本
     */
    public static final int VERSION = 4;
}

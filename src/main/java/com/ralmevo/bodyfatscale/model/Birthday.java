/*
 * Holds a birth date as three plain ints with getters and setters and turns it into one
 * dash-separated string for requests and logs; nothing here checks that the values form a real
 * date.
 */
package com.ralmevo.bodyfatscale.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * A birth date; month is 1-12.
 */
public class Birthday implements Serializable {
    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * "yyyy-MM-dd", zero-padded, as the server and ScaleBaseUtils.getTime expect it.
     */
    public String getFatterDay() {
        // Locale.US keeps the digits ASCII whatever the device language is, and the widths pad
        // short values, e.g. year 1990, month 3, day 7 gives "1990-03-07".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public String toString() {
        return "Birthday{" + getFatterDay() + "}";
    }
}

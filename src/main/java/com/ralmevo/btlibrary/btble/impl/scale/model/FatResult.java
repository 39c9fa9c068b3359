/*
 * Read-only holder whose fields are set once, in the constructor. ScaleMessageAnalyser.toFatResult
 * builds one from a live result or a history frame, with weight and fat already divided by ten and
 * the date and time bytes passed through unchanged.
 */
package com.ralmevo.btlibrary.btble.impl.scale.model;

/**
 * One measurement as the scale sent it (a live result or a history record), before
 * MeasureResultAnalyzer computes the body composition from it. Weight is always in kg.
 */
public class FatResult {
    private float weight;
    private float fat;
    /**
     * Ohms, taken from two bytes with no scaling.
     */
    private float resistance;
    /**
     * The date and time the scale stamped. The month is passed as sent, not shifted to Calendar's
     * zero-based months as the clock frame is.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * Heart rate read as an unsigned byte, 0 to 255.
     */
    private int bpm;
    /**
     * True when the frame's last byte is 0, the kg code of the unit byte.
     */
    private boolean unitIsKG;
    /**
     * True when byte 3 is 1. In a live result that byte is the status and is 0 whenever a result
     * is built, so only history records can be suspected.
     */
    private boolean suspectedData;

    public FatResult(float weight, float fat, float resistance, int year, int month, int day,
                     int hour, int minute, int second, int bpm, boolean unitIsKG, boolean suspectedData) {
        this.weight = weight;
        this.fat = fat;
        this.resistance = resistance;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.bpm = bpm;
        this.unitIsKG = unitIsKG;
        this.suspectedData = suspectedData;
    }

    public float getWeight() {
        return weight;
    }

    public float getFat() {
        return fat;
    }

    public float getResistance() {
        return resistance;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getBpm() {
        return bpm;
    }

    public boolean getUnitIsKG() {
        return unitIsKG;
    }

    public boolean isSuspectedData() {
        return suspectedData;
    }
}

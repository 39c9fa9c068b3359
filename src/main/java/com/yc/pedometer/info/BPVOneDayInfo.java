package com.yc.pedometer.info;

/**
 * One blood pressure reading of a day: minute of the day, high and low value.
 */
public class BPVOneDayInfo {
    private int time;
    private int highValue;
    private int lowValue;

    public BPVOneDayInfo(int time, int highValue, int lowValue) {
        this.time = time;
        this.highValue = highValue;
        this.lowValue = lowValue;
    }

    public int getTime() {
        return time;
    }

    public int getHighValue() {
        return highValue;
    }

    public int getLowValue() {
        return lowValue;
    }
}

package com.yc.pedometer.info;

/**
 * One sleep record: start and end minute of the day (0-1439) and the status (0 deep, 1 light,
 * 2 awake).
 */
public class SleepTimeStatusInfo {
    private int startTime;
    private int endTime;
    private int sleepStatus;

    public SleepTimeStatusInfo(int startTime, int endTime, int sleepStatus) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.sleepStatus = sleepStatus;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }
}

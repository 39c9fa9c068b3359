package com.yc.pedometer.info;

/**
 * Consecutive sleep records of one status merged into one segment (minutes of the day).
 */
public class SleepSegmentInfo {
    private int startTime;
    private int endTime;
    private int duration;
    private int status;

    public SleepSegmentInfo(int startTime, int endTime, int duration, int status) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.status = status;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }
}

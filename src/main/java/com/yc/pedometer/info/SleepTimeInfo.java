/*
 * Holds one night's sleep as a mutable bean that callers fill through setters; nothing is computed
 * here. Fields left unset read 0, or null for the arrays.
 */
package com.yc.pedometer.info;

/**
 * A night's sleep: begin and end minute, totals in minutes, the awake count and, per segment,
 * its duration, status and end minute.
 */
public class SleepTimeInfo {
    private int beginTime;
    private int endTime;
    /**
     * The total is stored as given; nothing checks it against deepTime, lightTime and awakeTime.
     */
    private int sleepTotalTime;
    private int deepTime;
    private int lightTime;
    private int awakeTime;
    private int awakeCount;
    /**
     * durationTimeArray, sleepStatueArray and timePointArray are read together by index, so entry
     * i of each must describe the same segment and all three need the same length; the setters
     * store the references without copying, and nothing checks their lengths.
     */
    private int[] durationTimeArray;
    private int[] sleepStatueArray;
    private int[] timePointArray;

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public void setSleepTotalTime(int sleepTotalTime) {
        this.sleepTotalTime = sleepTotalTime;
    }

    public int getDeepTime() {
        return deepTime;
    }

    public void setDeepTime(int deepTime) {
        this.deepTime = deepTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public int[] getDurationTimeArray() {
        return durationTimeArray;
    }

    public void setDurationTimeArray(int[] durationTimeArray) {
        this.durationTimeArray = durationTimeArray;
    }

    public int[] getSleepStatueArray() {
        return sleepStatueArray;
    }

    public void setSleepStatueArray(int[] sleepStatueArray) {
        this.sleepStatueArray = sleepStatueArray;
    }

    public int[] getTimePointArray() {
        return timePointArray;
    }

    public void setTimePointArray(int[] timePointArray) {
        this.timePointArray = timePointArray;
    }
}

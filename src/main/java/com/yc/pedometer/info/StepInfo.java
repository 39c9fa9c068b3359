/*
 * Holds one day's step totals, set once by the constructor and read through getters; with no
 * setters, an instance does not change after construction.
 */
package com.yc.pedometer.info;

/**
 * Step totals of one day.
 */
public class StepInfo {
    private String date;
    private int step;
    private int calories;
    private float distance;
    private int sportTime;

    /**
     * StepOneDayAllInfo passes 0 here for sportTime.
     */
    public StepInfo(String date, int step, int calories, float distance, int sportTime) {
        this.date = date;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.sportTime = sportTime;
    }

    public String getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }

    public int getCalories() {
        return calories;
    }

    public float getDistance() {
        return distance;
    }

    public int getSportTime() {
        return sportTime;
    }
}

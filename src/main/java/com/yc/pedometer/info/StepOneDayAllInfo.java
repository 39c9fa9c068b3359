/*
 * Extends the day's step totals with a run/walk split: run and walk steps, calories, distance and
 * duration, plus three hourly lists for all steps, run steps and walk steps. Everything is set
 * once by the constructor, and the lists are kept by reference.
 */
package com.yc.pedometer.info;

import java.util.ArrayList;

/**
 * Steps of one day with the run/walk split and the hourly lists of each.
 */
public class StepOneDayAllInfo extends StepInfo {
    private int runSteps;
    private int runCalories;
    private float runDistance;
    private int runDurationTime;
    private int walkSteps;
    private int walkCalories;
    private float walkDistance;
    private int walkDurationTime;
    /**
     * The three lists are raw ArrayList, so their element type is not checked; callers must know
     * what the entries are and cast them on read.
     */
    private ArrayList stepOneHourArrayInfo;
    private ArrayList stepRunHourArrayInfo;
    private ArrayList stepWalkHourArrayInfo;

    public StepOneDayAllInfo(String calendar, int step, int calories, float distance,
                             int runSteps, int runCalories, float runDistance, int runDurationTime,
                             int walkSteps, int walkCalories, float walkDistance, int walkDurationTime,
                             ArrayList stepOneHourArrayInfo, ArrayList stepRunHourArrayInfo, ArrayList stepWalkHourArrayInfo) {
        // calendar becomes the inherited date, and sportTime is passed as 0, so getSportTime on
        // this class always returns 0; activity time is held in runDurationTime and
        // walkDurationTime.
        super(calendar, step, calories, distance, 0);
        this.runSteps = runSteps;
        this.runCalories = runCalories;
        this.runDistance = runDistance;
        this.runDurationTime = runDurationTime;
        this.walkSteps = walkSteps;
        this.walkCalories = walkCalories;
        this.walkDistance = walkDistance;
        this.walkDurationTime = walkDurationTime;
        this.stepOneHourArrayInfo = stepOneHourArrayInfo;
        this.stepRunHourArrayInfo = stepRunHourArrayInfo;
        this.stepWalkHourArrayInfo = stepWalkHourArrayInfo;
    }

    public int getRunSteps() {
        return runSteps;
    }

    public int getRunCalories() {
        return runCalories;
    }

    public float getRunDistance() {
        return runDistance;
    }

    public int getRunDurationTime() {
        return runDurationTime;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public int getWalkCalories() {
        return walkCalories;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public int getWalkDurationTime() {
        return walkDurationTime;
    }

    public ArrayList getStepOneHourArrayInfo() {
        return stepOneHourArrayInfo;
    }

    public ArrayList getStepRunHourArrayInfo() {
        return stepRunHourArrayInfo;
    }

    public ArrayList getStepWalkHourArrayInfo() {
        return stepWalkHourArrayInfo;
    }
}

/*
 * Mutable record of one dynamic heart rate test, made of two strings and five ints. They are set
 * and read through plain accessors that add no checks and derive no values.
 */
package com.yc.pedometer.info;

/**
 * One dynamic (continuous) heart rate test.
 */
public class RateDynamicHistoryInfo {
    /**
     * The two strings stay null until set. The ints default to 0, which a reader cannot tell apart
     * from a stored zero.
     */
    private String calendar;
    private String theTime;
    private int currentRate;
    private int testTime;
    private int averageRate;
    private int highestRate;
    private int lowestRate;

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public String getTheTime() {
        return theTime;
    }

    public void setTheTime(String theTime) {
        this.theTime = theTime;
    }

    public int getCurrentRate() {
        return currentRate;
    }

    public void setCurrentRate(int currentRate) {
        this.currentRate = currentRate;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public int getAverageRate() {
        return averageRate;
    }

    /**
     * Setters take any value, including negatives. Nothing keeps averageRate between lowestRate
     * and highestRate.
     */
    public void setAverageRate(int averageRate) {
        this.averageRate = averageRate;
    }

    public int getHighestRate() {
        return highestRate;
    }

    public void setHighestRate(int highestRate) {
        this.highestRate = highestRate;
    }

    public int getLowestRate() {
        return lowestRate;
    }

    public void setLowestRate(int lowestRate) {
        this.lowestRate = lowestRate;
    }
}

package com.yc.pedometer.info;

/**
 * Heart rate of a day: either one reading (time, rate) or the day's summary (lowest, average,
 * highest and latest rate).
 */
public class RateOneDayInfo {
    private int time;
    private int rate;
    private int lowestRate;
    private int averageRate;
    private int highestRate;
    private int currentRate;

    public RateOneDayInfo(int time, int rate) {
        this.time = time;
        this.rate = rate;
    }

    public RateOneDayInfo(int lowestRate, int averageRate, int highestRate, int currentRate) {
        this.lowestRate = lowestRate;
        this.averageRate = averageRate;
        this.highestRate = highestRate;
        this.currentRate = currentRate;
    }

    public int getTime() {
        return time;
    }

    public int getRate() {
        return rate;
    }

    public int getLowestRate() {
        return lowestRate;
    }

    public int getAverageRate() {
        return averageRate;
    }

    public int getHighestRate() {
        return highestRate;
    }

    public int getCurrentRate() {
        return currentRate;
    }
}

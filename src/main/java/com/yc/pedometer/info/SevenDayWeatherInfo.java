/*
 * Holds a city's seven-day weather, fixed at construction, and serves it through one getter per
 * day and value. The three per-day arrays are parallel: index 0 is today and index 6 the seventh
 * day, so getTodayTmpMax reads tmpMax[0] and getFifthDayTmpMin reads tmpMin[4]. Today's current
 * temperature, PM2.5 and AQI are single values with no per-day array.
 */
package com.yc.pedometer.info;

/**
 * A city's weather for seven days: today's current temperature, PM2.5 and AQI, and for each day
 * (index 0 today ... 6) its weather code and highest and lowest temperature.
 */
public class SevenDayWeatherInfo {
    private String cityName;
    private int todayTmpCurrent;
    private int todayPm25;
    private int todayAqi;
    /**
     * weatherCodes, tmpMax and tmpMin each need at least seven entries, since the seventh-day
     * getters read index 6; a shorter array makes that getter throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] weatherCodes;
    private int[] tmpMax;
    private int[] tmpMin;

    /**
     * The constructor keeps the caller's array references without copying them, so later writes to
     * those arrays show through the getters.
     */
    public SevenDayWeatherInfo(String cityName, int todayTmpCurrent, int todayPm25, int todayAqi,
                               String[] weatherCodes, int[] tmpMax, int[] tmpMin) {
        this.cityName = cityName;
        this.todayTmpCurrent = todayTmpCurrent;
        this.todayPm25 = todayPm25;
        this.todayAqi = todayAqi;
        this.weatherCodes = weatherCodes;
        this.tmpMax = tmpMax;
        this.tmpMin = tmpMin;
    }

    public String getCityName() {
        return cityName;
    }

    public int getTodayTmpCurrent() {
        return todayTmpCurrent;
    }

    public int getTodayPm25() {
        return todayPm25;
    }

    public int getTodayAqi() {
        return todayAqi;
    }

    public String getTodayWeatherCode() {
        // A null weatherCodes array makes every weather-code getter throw NullPointerException;
        // the temperature getters have the same rule for their arrays.
        return weatherCodes[0];
    }

    public int getTodayTmpMax() {
        return tmpMax[0];
    }

    public int getTodayTmpMin() {
        return tmpMin[0];
    }

    public String getSecondDayWeatherCode() {
        return weatherCodes[1];
    }

    public int getSecondDayTmpMax() {
        return tmpMax[1];
    }

    public int getSecondDayTmpMin() {
        return tmpMin[1];
    }

    public String getThirdDayWeatherCode() {
        return weatherCodes[2];
    }

    public int getThirdDayTmpMax() {
        return tmpMax[2];
    }

    public int getThirdDayTmpMin() {
        return tmpMin[2];
    }

    public String getFourthDayWeatherCode() {
        return weatherCodes[3];
    }

    public int getFourthDayTmpMax() {
        return tmpMax[3];
    }

    public int getFourthDayTmpMin() {
        return tmpMin[3];
    }

    public String getFifthDayWeatherCode() {
        return weatherCodes[4];
    }

    public int getFifthDayTmpMax() {
        return tmpMax[4];
    }

    public int getFifthDayTmpMin() {
        return tmpMin[4];
    }

    public String getSixthDayWeatherCode() {
        return weatherCodes[5];
    }

    public int getSixthDayTmpMax() {
        return tmpMax[5];
    }

    public int getSixthDayTmpMin() {
        return tmpMin[5];
    }

    public String getSeventhDayWeatherCode() {
        return weatherCodes[6];
    }

    public int getSeventhDayTmpMax() {
        return tmpMax[6];
    }

    public int getSeventhDayTmpMin() {
        return tmpMin[6];
    }
}

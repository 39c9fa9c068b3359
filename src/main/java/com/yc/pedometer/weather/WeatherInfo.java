/*
 * Collects today's and tomorrow's weather as nine text fields, filled one at a time through
 * setters and kept exactly as given.
 */
package com.yc.pedometer.weather;

/**
 * Today's and tomorrow's weather as GetWeather parsed it (weather codes, temperatures, PM2.5 and
 * AQI, all as the server's text).
 */
public class WeatherInfo {
    /**
     * All fields are String, so temperatures, PM2.5 and AQI are kept as the server's text and are
     * not parsed, range-checked or converted here.
     */
    private String todayWeather;
    private String todayCurrentWeather;
    private String todayTmpMax;
    private String todayTmpMin;
    private String todayPM25;
    private String todayAqi;
    private String tommorrowWeather;
    private String tommorrowTmpMax;
    private String tommorrowTmpMin;

    /**
     * Each setter stores the given reference; null is accepted and leaves that field null.
     */
    public void setTodayWeather(String todayWeather) {
        this.todayWeather = todayWeather;
    }

    public void setTodayCurrentWeather(String todayCurrentWeather) {
        this.todayCurrentWeather = todayCurrentWeather;
    }

    public void setTodayTmpMax(String todayTmpMax) {
        this.todayTmpMax = todayTmpMax;
    }

    public void setTodayTmpMin(String todayTmpMin) {
        this.todayTmpMin = todayTmpMin;
    }

    public void setTodayPM25(String todayPM25) {
        this.todayPM25 = todayPM25;
    }

    public void setTodayAqi(String todayAqi) {
        this.todayAqi = todayAqi;
    }

    public void setTommorrowWeather(String tommorrowWeather) {
        this.tommorrowWeather = tommorrowWeather;
    }

    public void setTommorrowTmpMax(String tommorrowTmpMax) {
        this.tommorrowTmpMax = tommorrowTmpMax;
    }

    public void setTommorrowTmpMin(String tommorrowTmpMin) {
        this.tommorrowTmpMin = tommorrowTmpMin;
    }
}

/*
 * Base class for measurement results. It holds who was measured, the device's MAC, and the
 * measurement time both as a formatted string and in milliseconds.
 */
package com.ralmevo.btlibrary.btble.ble.model;

/**
 * 这里是测量结果抽象类，所有的测量结果都会继承这里面的属性
 */
public abstract class MeasureResult {
    //测量人的id 按照具体放法
    protected String btId;
    //测量人的mac
    protected String mac;
    //测量的时候 通过时间格式化出来的string
    protected String measureTime;
    //测量的时刻的毫秒数
    protected long measureTimeLong;

    public String getBtId() {
        return btId;
    }

    public void setBtId(String btId) {
        this.btId = btId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public long getMeasureTimeLong() {
        return measureTimeLong;
    }

    /**
     * The two time fields are set separately and nothing here keeps them in agreement, so callers
     * must set both.
     */
    public void setMeasureTimeLong(long measureTimeLong) {
        this.measureTimeLong = measureTimeLong;
    }

    @Override
    public String toString() {
        return "MeasureResult{" +
                "btId='" + btId + '\'' +
                ", mac='" + mac + '\'' +
                ", measureTime='" + measureTime + '\'' +
                ", measureTimeLong=" + measureTimeLong +
                '}';
    }
}

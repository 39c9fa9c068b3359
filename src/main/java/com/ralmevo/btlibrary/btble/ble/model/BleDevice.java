/*
 * Keeps the configuration, type and name list of the BLE device in use as one process-wide object.
 * BtBleManager.initBleDevice rewrites these each time it sets up a type.
 */
package com.ralmevo.btlibrary.btble.ble.model;

/**
 * 蓝牙dev
 * 该类一直存在android 的生命周期内
 *
 */
public class BleDevice {

    private String[] deviceNames;
    private BleConfigure configure;
    //存储当前连接蓝牙的类型
    private BleType type;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static BleDevice instance = new BleDevice();

    private BleDevice() {
    }

    public static BleDevice getInstance() {
        return instance;
    }

    public BleConfigure getConfigure() {
        return configure;
    }

    public void setConfigure(BleConfigure configure) {
        this.configure = configure;
    }

    public BleType getType() {
        return type;
    }

    public void setType(BleType type) {
        this.type = type;
    }

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public void setDeviceNames(String[] deviceNames) {
        this.deviceNames = deviceNames;
    }
}

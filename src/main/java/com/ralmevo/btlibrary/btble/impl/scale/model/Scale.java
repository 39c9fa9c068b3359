/*
 * Process-wide holder for the scale's Bluetooth and OTA firmware version numbers, reached only
 * through getInstance; both read 0 until they are set.
 */
package com.ralmevo.btlibrary.btble.impl.scale.model;

public class Scale {

    private int bleVersion;
    private int otaVersion;

    private static Scale mScale = new Scale();

    private Scale() {
    }

    public static Scale getInstance() {
        return mScale;
    }

    public int getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(int bleVersion) {
        this.bleVersion = bleVersion;
    }

    public int getOtaVersion() {
        return otaVersion;
    }

    /**
     * FirmwareUpgrader's onGotScaleVersion stores the device-reported latest version here.
     */
    public void setOtaVersion(int otaVersion) {
        this.otaVersion = otaVersion;
    }
}

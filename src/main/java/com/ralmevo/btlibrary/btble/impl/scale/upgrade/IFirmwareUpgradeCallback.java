package com.ralmevo.btlibrary.btble.impl.scale.upgrade;

public interface IFirmwareUpgradeCallback {
    void onOtaUpgradeReady(boolean canUpdate);
    void onUpgradeResponse(int nextIndex, boolean isSuccess);
    void onUpgradeResult(int result, int type);
    void onGotScaleVersion(int currentFV, int latestFV, int upgradeFlag, int interver);
    void onLowPower();
}

/*
 * Client listener for upgrade progress, the final result and low-power notices.
 */
package com.ralmevo.btlibrary.btble.impl.scale.upgrade;

public interface FirmwareUpgradeCallback {
    void onUpgradeResponse(int progress);

    void onUpgradeResult(int result, int type);

    void onLowPower();
}

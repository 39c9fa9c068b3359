/*
 * Interface for changes in the Bluetooth adapter's power state: off, turning off, turning on and
 * on.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.callback;

public interface BleSatusCallback {

    void onBleStateOff();

    void onBleTurningOff();

    void onBleTurningOn();

    void onBleStateOn();
}

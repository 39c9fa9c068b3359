/*
 * Receives each device that scanning reports as a target match.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface ScanResultCallback {
    void  onDiscovered(BluetoothDevice device);
}

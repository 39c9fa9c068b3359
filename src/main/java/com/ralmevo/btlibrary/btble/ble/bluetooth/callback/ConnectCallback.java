/*
 * Listener for connecting, disconnecting, and the scale waking or going to sleep.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface ConnectCallback {
    void onConnected(BluetoothDevice device);
    void onDisConnected();
    void onScaleWake();
    void onScaleSleep();
}

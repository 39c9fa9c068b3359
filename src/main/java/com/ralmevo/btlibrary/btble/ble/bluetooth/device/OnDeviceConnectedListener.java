/*
 * Receives the BluetoothDevice when a connection is reported.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device;

import android.bluetooth.BluetoothDevice;

public interface OnDeviceConnectedListener {
	void onDeviceConnected(BluetoothDevice device);
}

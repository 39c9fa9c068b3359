/*
 * Callback for a found bound device; mac is static, so all instances share it.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device;

import android.bluetooth.BluetoothDevice;

public abstract class OnDeviceBindFoundListener {
	public static String mac;

	public abstract void onDeviceBindFound(final BluetoothDevice bluetoothDevice);

}

/*
 * Sends a byte array to the characteristic named by a UUID string.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device;

public interface IBleServerWriter {
	public void writeLlsAlertLevel(String characterUUID, byte[] value);

}

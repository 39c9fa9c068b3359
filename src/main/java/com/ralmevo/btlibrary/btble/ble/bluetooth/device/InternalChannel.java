/*
 * Records a received BtAck response and sends a command object.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device;

import com.ralmevo.btlibrary.btble.ble.model.BtAck;

public interface InternalChannel {
	void updateRespondAck(BtAck ack);

	void sendCommnd(Object cmd);
}

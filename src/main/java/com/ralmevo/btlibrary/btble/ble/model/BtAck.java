/*
 * Wraps one int ack value, fixed at construction, with no setter.
 */
package com.ralmevo.btlibrary.btble.ble.model;

public class BtAck {
    private int ack;
    public BtAck(int ack){
        this.ack = ack;
    }

    public int getAck() {
        return ack;
    }
}

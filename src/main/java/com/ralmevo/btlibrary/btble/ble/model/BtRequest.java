/*
 * Pairs a description with the bytes to send, as queued in BleCommandEditor's mRequests and sent
 * by its loop. toString shows the bytes as hex.
 */
package com.ralmevo.btlibrary.btble.ble.model;

import com.ralmevo.btlibrary.btble.util.BytesUtils;

/**
 * Request
 *
 */
public class BtRequest {
    private String desc;
    private byte[] data;

    public BtRequest(){}

    public BtRequest(String desc, byte[] data){
        this.desc = desc;
        // The array is stored as given, so later changes to it also change what gets sent.
        this.data = data;
    }

    /**
     * The send loop passes this text as the description for sendBleMessage.
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BtRequest{" +
                "desc='" + desc + '\'' +
                ", data=" + BytesUtils.bytes2HexStr(data) +
                '}';
    }
}

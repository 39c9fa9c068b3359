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
        this.data = data;
    }

    /**
     * Despite the name, this reads and writes desc. The send loop passes that text as the
     * description for sendBleMessage.
     */
    public String getAck() {
        return desc;
    }

    public void setAck(String desc) {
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

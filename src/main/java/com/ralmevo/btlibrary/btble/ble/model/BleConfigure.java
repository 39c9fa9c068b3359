/*
 * Holds what is needed to find and talk to one BLE device: its name, the service id, the read ids,
 * the write id and a header byte for each direction. BtBleManager fills one in for the scale and
 * stores it on BleDevice.
 */
package com.ralmevo.btlibrary.btble.ble.model;

import java.util.Arrays;

/**
 * 蓝牙配置类
 *
 */
public class BleConfigure {
    private String bleName;//获取那个蓝牙设备的信息
    private String serviceId;//获取serviceId服务Id
    private String[] readId;//获取读取Id
    private String writeId;//获取写入Id

    /**
     * Both header bytes stay at -1 until they are set.
     */
    private byte dataHaderReceive = -1;
    private byte dataHeaderSend = -1;

    public BleConfigure() {
    }

    public BleConfigure(String bleName, String serviceId, String[] readId, String writeId) {
        super();
        this.bleName = bleName;
        this.serviceId = serviceId;
        // The array itself is kept, not a copy, so later changes to the caller's array show up
        // here.
        this.readId = readId;
        this.writeId = writeId;
    }

    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String[] getReadId() {
        return readId;
    }

    public void setReadId(String[] readId) {
        this.readId = readId;
    }

    public String getWriteId() {
        return writeId;
    }

    public void setWriteId(String writeId) {
        this.writeId = writeId;
    }


    public byte getDataHaderReceive() {
        return dataHaderReceive;
    }

    public void setDataHaderReceive(byte dataHaderReceive) {
        this.dataHaderReceive = dataHaderReceive;
    }

    public byte getDataHeaderSend() {
        return dataHeaderSend;
    }

    public void setDataHeaderSend(byte dataHeaderSend) {
        this.dataHeaderSend = dataHeaderSend;
    }

    @Override
    public String toString() {
        // Header bytes are masked with 0xff before hex formatting, so a negative byte such as -1
        // prints as ff rather than ffffffff.
        return "BleConfigure{" +
                "bleName='" + bleName + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", readId='" + Arrays.toString(readId) + '\'' +
                ", writeId='" + writeId + '\'' +
                ", dataHaderReceive=" + Integer.toHexString(dataHaderReceive & 0xff) +
                ", dataHeaderSend=" + Integer.toHexString(dataHeaderSend & 0xff) +
                '}';
    }
}

/*
 * Base for decoding incoming BLE packets. onReceiveBleMessage passes each packet through decrypt,
 * which returns it unchanged unless a subclass overrides it, then hands the result and its Channel
 * to the subclass's analyze. Helpers turn two bytes into an unsigned int and a packet into a hex
 * string for logs.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl;

import com.ralmevo.btlibrary.btble.ble.bluetooth.device.InternalChannel;

/**
 * Message解析-抽象于上层的收据进行解析
 *
 */
public abstract class BleMessageAnalyser {
    // 外部通讯者
    protected InternalChannel mInternalChannel;
    // 真实的数据头
    protected byte dataHeaderReceive;

    private StringBuffer sb;

    /**
     * 设置数据接收方向的头
     *
     * @param dataHeaderReceive
     */
    public void setDataHeaderReceive(byte dataHeaderReceive) {
        this.dataHeaderReceive = dataHeaderReceive;
    }

    /**
     * 注册通信频道
     *
     * @param internalChannel
     */
    public void registerInternalChannel(InternalChannel internalChannel) {
        mInternalChannel = internalChannel;
    }

    /**
     * 接收到的蓝牙数据
     */
    public void onReceiveBleMessage(Channel channel, byte[] data) {
        data = decrypt(data);
        analyze(channel, data);
    }

    /**
     * 解析
     */
    protected abstract void analyze(Channel channel, byte[] data);

    /**
     * 解密
     *
     * @param data
     * @return
     */
    protected byte[] decrypt(byte[] data) {
        return data;
    }

    /**
     * 把2个byte 转换成一个int 因为蓝牙传过歪来的是补过码的，所以必须得0xFF
     *
     * @param highByte
     * @param lowByte
     * @return
     */
    protected int get2ByteValue(byte highByte, byte lowByte) {
        // Masking with 0xFF stops sign extension: high 0x01 and low 0xF4 give 0x01F4, which is
        // 500. Without the mask, 0xF4 would become -12 and set all the upper bits. Results range
        // from 0 to 65535.
        int a = 0, b = 0;
        int result = 0;
        a = 0xFF & highByte;
        a = a << 8;
        b = 0xFF & lowByte;
        result = a | b;
        return result;
    }

    /**
     * 解析一个数据包
     *
     * @param values
     * @return
     */
    protected synchronized String getArrayString(byte[] values) {
        if (values == null || values.length == 0) {
            return "";
        }
        int length = values.length;
        if (sb == null) {
            sb = new StringBuffer();
        }
        // sb is shared across calls, which is why the method is synchronized. Bytes print without
        // leading zeros, so {0x0A, 0xFF} gives "a ff" once the trailing space is removed.
        sb.setLength(0);
        for (int i = 0; i < length; i++) {
            sb.append(Integer.toHexString(0xff & values[i])).append(" ");
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public void onRelease() {
        mInternalChannel = null;
    }
}

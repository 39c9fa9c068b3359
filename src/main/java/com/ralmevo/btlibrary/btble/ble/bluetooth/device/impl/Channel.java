/*
 * Names the eight channels that analyze receives with each incoming packet.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl;

/**
 * 通信频道
 *
 */
public enum Channel {
    CHANNEL_0,// 上层频道
    CHANNEL_1,
    CHANNEL_2,// 下层频道
    CHANNEL_3,
    CHANNEL_4, CHANNEL_5, CHANNEL_6, CHANNEL_7
}

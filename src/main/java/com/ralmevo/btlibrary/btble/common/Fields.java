/*
 * Holds two string keys, one for a device's MAC and one for its name.
 */
package com.ralmevo.btlibrary.btble.common;

/**
 * 常用的字段
 */
public final class Fields {
    public static final String DEVICE_MAC = "device_mac";
    public static final String DEVICE_Name = "device_name";
}

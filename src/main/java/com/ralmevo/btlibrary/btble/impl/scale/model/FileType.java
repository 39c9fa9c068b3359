package com.ralmevo.btlibrary.btble.impl.scale.model;

/**
 * The firmware images an upgrade can send: the scale's own (OTA_* asset) and the BLE module's (BLE_*).
 */
public enum FileType {
    SCALE_FIRMWARE,
    BLE_FIRMWARE
}

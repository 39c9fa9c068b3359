/*
 * Constants for talking to the scale over Bluetooth Low Energy: the advertised device names to
 * match, the first byte of frames in each direction, and the GATT service and characteristic
 * UUIDs.
 */
package com.ralmevo.btlibrary.btble.impl.scale.common;

public class ScaleBleConfigure {
    public static final String SCALE_GOQii = "GOQii Contour";
    public static final String SCALE_GOQii2 = "GOQii Essential";
    public static final String SCALE_PX_SS01 = "PX-SS01";
    public static final String BLE_NAME = "Body Fat-B16";
    public static final String BLE_NAME1 = "Prozis Pulsar";
    public static final String BLE_NAME2 = "Body Fat-B1";
    public static final String BLE_NAME3 = "Body Fat-B2";
    public static final String BLE_NAME4 = "Prozis Pulsar";
    public static final String BLE_NAME5 = "BUDDY Fat Scale";
    public static final String BLE_NAME6 = "medisana";
    public static final String BLE_NAME7 = "B-BF101";
    public static final String BLE_NAME8 = "T300";
    public static final String BLE_NAME9 = "lnv";
    public static final String DIAMAN_BGM = "DiaMan BGM";

    /**
     * Frames written to the scale start with this byte, while frames read from it start with
     * DATA_HEADER_RECEIVE.
     */
    public static final byte DATA_HEADER_SEND = (byte) 0xAB;
    public static final byte DATA_HEADER_RECEIVE = (byte) 0x8d;

    /**
     * All three UUIDs follow the Bluetooth base UUID form, so their short 16-bit IDs are 0xFAA0
     * for the service, 0xFAA1 for WRITE_ID and 0xFAA2 for READ_ID.
     */
    public static final String SERVICE_ID = "0000faa0-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_ID = "0000faa1-0000-1000-8000-00805f9b34fb";
    public static final String READ_ID = "0000faa2-0000-1000-8000-00805f9b34fb";
}

/*
 * Static helpers that hold the Bluetooth settings: descriptor UUIDs, result codes, connection
 * strategy and timeouts. They also decide whether an advertised device name belongs to a supported
 * scale by case-insensitive substring matching. The UUID getters read from the BleDevice
 * singleton's configure object, so that configuration must be in place before scanning or
 * connecting. The connection strategy depends on the SDK level, which is captured once when the
 * class loads.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device;

import android.os.Build;

import com.ralmevo.btlibrary.btble.ble.model.BleDevice;
import com.ralmevo.btlibrary.util.ULog;

public class BluetoothUtil {

    /**
     * Standard Bluetooth descriptor UUIDs: 0x2902 is the Client Characteristic Configuration
     * descriptor, written to enable notifications, and 0x2901 is Characteristic User Description.
     */
    public final static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public final static String CLIENT_CHARACTERISTIC_CONFIG_1 = "00002901-0000-1000-8000-00805f9b34fb";

    /**
     * Result codes for starting the device: zero means success and negative values are distinct
     * failures.
     */
    public static final int START_DEVICE_CODE_SUCCESS = 0;
    public static final int START_DEVICE_CODE_UNSUPPORTBLE = -1;
    public static final int START_DEVICE_CODE_UNSUPPORTBT = -2;
    public static final int START_DEVICE_CODE_ERROR = -3;


    public static final int DEVICETYPE_TIZHICHENG = 0;   //体脂称

    /**
     * Ways to connect; getConnectType chooses only between SCAN_BLE_LOLLIPOP and GATT_AUTO_FALSE.
     */
    public static enum ConnectType {
        GATT_AUTO_FALSE,
        GATT_AUTO_TRUE,
        GATT_BYMAC, SCAN_BLE_LOLLIPOP, SCAN_BLE_LOLLIPOP_GATT_AUTO_TRUE
    }
    /**
     * Read once when the class loads and upper-cased, so the indexOf checks against upper-case
     * literals in getConnectType ignore case.
     */
    static  String manufacturer = Build.MANUFACTURER.toUpperCase();
    static  String model = Build.MODEL.toUpperCase();
    static int sdk = Build.VERSION.SDK_INT;

    /**
     * Returns DEVICETYPE_TIZHICHENG if the name contains any listed substring, ignoring case,
     * otherwise -1; a null name gives -1.
     */
    static int getDeviceTypeByDeviceName(String deviceName) {
        if(deviceName != null) {
            // getBleName() is dereferenced here, so the configure object needs a name set even
            // though the match below uses only the fixed list.
            String deviceConfigName = BleDevice.getInstance().getConfigure().getBleName().toLowerCase();
            String detectorName = deviceName.toLowerCase();
            ULog.i("BluetoothUtil", "------getDeviceTypeByDeviceName--------deviceConfigName = " + deviceConfigName + ", deviceName = " + detectorName);
            // Both sides are lower-cased, so "BODY FAT-B16 A1" becomes "body fat-b16 a1", contains
            // "body fat-b16", and returns 0; "Body Fat-B1" also matches every "Body Fat-B16" name.
            if (detectorName.toLowerCase().contains("Body Fat-B16".toLowerCase()) ||  //体脂称
                    detectorName.toLowerCase().contains("Prozis Pulsar".toLowerCase()) ||
                    detectorName.toLowerCase().contains("Body Fat-B1".toLowerCase()) ||
                    detectorName.toLowerCase().contains("lnv".toLowerCase()) ||
                    detectorName.toLowerCase().contains("Body Fat-B2".toLowerCase()) ||
                    detectorName.toLowerCase().contains("medisana".toLowerCase()) ||
                    detectorName.toLowerCase().contains("B-BF101".toLowerCase()) ||
                    detectorName.toLowerCase().contains("T300".toLowerCase()) ||
                    detectorName.toLowerCase().contains("PX-SS01".toLowerCase()) ||
                    detectorName.toLowerCase().contains("GOQii Contour".toLowerCase()) ||
                    detectorName.toLowerCase().contains("GOQii Essential".toLowerCase()) ||
                    detectorName.toLowerCase().contains("DiaMan BGM".toLowerCase()) ||
                    detectorName.toLowerCase().contains("Prozis Pulsar".toLowerCase()) ||
                    detectorName.toLowerCase().contains("BUDDY Fat Scale".toLowerCase())
                    ) {
                return DEVICETYPE_TIZHICHENG;
            }
            return -1;
        }
        return -1;
    }

    /**
     * A shorter list than getDeviceTypeByDeviceName accepts: it returns true only for the four
     * substrings here, compared without regard to case, and false for null.
     */
    public static boolean isDeviceNameMatch(String deviceName) {
        if(deviceName != null) {
            String deviceConfigName = BleDevice.getInstance().getConfigure().getBleName().toLowerCase();
            //广播设备和需要设备都是体脂称，当做是匹配的进行扫描。
            String detectorName = deviceName.toLowerCase();
            ULog.i("BluetoothUtil", "------isDeviceNameMatch--------deviceConfigName = " + deviceConfigName + ", deviceName = " + detectorName);
            if (detectorName.contains("Body Fat-B16".toLowerCase()) ||  //体脂称
                    detectorName.contains("Prozis Pulsar".toLowerCase()) ||
                    detectorName.contains("Body Fat-B1".toLowerCase()) ||
                    detectorName.contains("lnv".toLowerCase())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Characteristic UUIDs come from the configure object each time they are called, so changes to
     * the configuration take effect on the next call.
     */
    public static String[] getReadUUIDs() {
        return BleDevice.getInstance().getConfigure().getReadId();
    }

    public static String getWriteUUID() {
        return BleDevice.getInstance().getConfigure().getWriteId();
    }

    public static String getDeviceServiceUUID() {
        return BleDevice.getInstance().getConfigure().getServiceId();
    }


    /**
     * 扫描时长
     */
    public static int getScanTimeout() {
        return 12000;
    }

    /**
     * 连接方式类型
     */
    public static ConnectType getConnectType() {
        // The result depends only on the SDK level: LOLLIPOP or later gives SCAN_BLE_LOLLIPOP,
        // earlier gives GATT_AUTO_FALSE, and the manufacturer and model branches leave it
        // unchanged.
        if(sdk>=Build.VERSION_CODES.LOLLIPOP) {
            //lollipop 扫描并连接
            if (manufacturer.indexOf("HUAWEI") > -1) {
                if(model.indexOf("CHE-TL00")> -1){

                }else{

                }
            }
            return ConnectType.SCAN_BLE_LOLLIPOP;
        }else{
            if (manufacturer.indexOf("HUAWEI") > -1) {
                //gatt connect false
                if(model.indexOf("CHM-TL00H")> -1){

                }else{

                }
            }
            return ConnectType.GATT_AUTO_FALSE;
        }
    }

    /**
     * Fixed values that callers read through these methods instead of using constants.
     */
    public static int getConnectTimeout(){
        return 20000;
    }

    public static int getNoMessageTimeout() {
        return 1500;
    }

}

/*
 * Scans BLE advertisements for the device DfuService is looking for. On a match it records the
 * device name and address, stops the scan and wakes the thread waiting on scanLock. A record
 * matches when the address held in bytes 25 to 30 of the scan record, formatted with colons and
 * uppercased, equals targetAddress. As a fallback it also matches a device named BeeTgt whose own
 * address equals targetAddress.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Arrays;

class DfuLeScanCallback implements BluetoothAdapter.LeScanCallback {

    final DfuService service;

    DfuLeScanCallback(DfuService dfuService) {
        this.service = dfuService;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results that arrive after scanning has been turned off are dropped.
        if (!service.scanning) {
            Log.e(DfuService.TAG, "is already stop the le scan, do not do anything");
            return;
        }
        // Records shorter than 31 bytes are rejected because the copy below reads bytes 25 through
        // 30; this also skips the name-based match for those records.
        if (scanRecord.length >= 31) {
            Log.d(DfuService.TAG, "onLeScan() - scanRecord data is : " + Arrays.toString(scanRecord));
            byte[] manufacturerData = new byte[6];
            System.arraycopy(scanRecord, 25, manufacturerData, 0, 6); //should be the address part.
            String manufacturerDataAddress = DfuService.Bytes2HexString(manufacturerData);
            char[] hexChars = manufacturerDataAddress.toCharArray();
            char[] addressChars = new char[17];
            int n = 0;
            int hexIndex = 0;
            // Format the hex digits as XX:XX:XX:XX:XX:XX
            while (n < 17) {
                if (((n + 1) % 3) == 0)
                    addressChars[n] = ':';
                else
                    addressChars[n] = hexChars[hexIndex++];
                n++;
            }
            manufacturerDataAddress = String.valueOf(addressChars);
            Log.d(DfuService.TAG, "onLeScan() -  mDeviceAddress = " + service.targetAddress + " manufacturerDataAddress = " + manufacturerDataAddress);
            Log.d(DfuService.TAG, "onLeScan() - name = " + device.getName());
            // Only the formatted record address is uppercased, so targetAddress has to be
            // uppercase already to match.
            if (manufacturerDataAddress.toUpperCase().equals(service.targetAddress)) {
                service.deviceName = device.getName();

                service.deviceAddress = device.getAddress();
                // The scan is stopped before the waiter is woken.
                if (service.scanning) {
                    service.stopScan(false);
                }
                Log.d(DfuService.TAG, "onLeScan() - get BeeTgt device:" + service.deviceAddress);
                synchronized (service.scanLock) {
                    service.isScanTheDevice = true;
                    service.scanLock.notifyAll();
                }
            } else if ("BeeTgt".equals(device.getName()) && device.getAddress().equals(service.targetAddress)) {
                service.deviceName = device.getName();
                service.deviceAddress = device.getAddress();
                if (service.scanning) {
                    service.stopScan(false);
                }
                Log.d(DfuService.TAG, "onLeScan() - get BeeTgt device:" + service.deviceAddress);
                synchronized (service.scanLock) {
                    service.isScanTheDevice = true;
                    service.scanLock.notifyAll();
                }
            }
        } else {
            Log.e(DfuService.TAG, "the scan data is not right, do nothing");
        }
    }
}

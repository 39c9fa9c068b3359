/*
 * Scans for BLE devices with the BluetoothLeScanner API, which needs LOLLIPOP or later, as part of
 * BlueToothServer. scanLeDevice starts or stops one unfiltered scan, and the mScanning flag keeps
 * start and stop calls from repeating. Each result is classified by
 * BluetoothUtil.getDeviceTypeByDeviceName and stored in the shared currDeviceType field. A
 * recognised device goes to mScanResultCallback only while deviceConnectState is 0.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.ralmevo.btlibrary.btble.ble.model.BleDevice;
import com.ralmevo.btlibrary.util.ULog;

import java.util.ArrayList;
import java.util.List;

public class BtScanLollipopListener extends BlueToothServer {

    private static final String TAG = "BtScanLollipopListener";

    /**
     * The scanner and settings are created on the first scan that runs with the adapter on, then
     * reused.
     */
    BluetoothLeScanner mBluetoothLeScanner = null;
    List<ScanFilter> bleScanFilters = new ArrayList<>();
    ScanSettings bleScanSettings = null;

    public BtScanLollipopListener(Context context) {
        super(context);
    }

    @Override
    protected void scanLeDevice(final boolean enable) {
        ULog.i(TAG, "-------scanLeDevice-------enable：" + enable);
        // With no adapter, or the adapter off, the call does nothing, so both starting and
        // stopping are skipped and mScanning keeps its value.
        if (mBluetoothAdapter == null || mBluetoothAdapter.isEnabled() == false) {
            ULog.i(TAG, "mBluetoothAdapter.isEnabled：no enable");
            return;
        }
        if (mBluetoothLeScanner == null) {
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            bleScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
        }
        // The filter list is always emptied, so startScan gets an empty list and reports every
        // advertising device; matching by name happens in the callback.
        if (!bleScanFilters.isEmpty()) {
            bleScanFilters.clear();
        }

        ULog.i(TAG, "-------scanLeDevice-------deviceName = " + BleDevice.getInstance().getConfigure().getBleName());
        if (enable == true) {
            ULog.d(TAG, "begin to scan bluetooth devices，mScanning：" + mScanning + ",thread:" + Thread.currentThread().getName());
            // Starting only when not scanning avoids registering the same callback twice, and
            // stopping only when scanning skips a redundant stop.
            if (mScanning == false) {
                mScanning = true;
                try {
                    // Scanner exceptions are logged and swallowed, so callers get no failure
                    // signal; mScanning is cleared again so a later start can retry.
                    mBluetoothLeScanner.startScan(bleScanFilters, bleScanSettings, scanCallback);
                } catch (Exception e) {
                    ULog.e(TAG, "startScan error." + e.getMessage());
                    mScanning = false;
                }
            }
        } else {
            ULog.d(TAG, "stop to scan bluetooth devices，mScanning：" + mScanning);
            if (mScanning == true) {
                mScanning = false;
                try {
                    mBluetoothLeScanner.stopScan(scanCallback);
                } catch (Exception e) {
                    ULog.e(TAG, "stopScan error." + e.getMessage());
                }
            }
        }
    }

    /**
     * One callback instance is shared by startScan and stopScan, because stopScan needs the same
     * object to cancel the scan.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();

            ULog.i(TAG, "onScanResult. callbackType is :"
                    + callbackType
                    + ",name:" + device.getName()
                    + ",address:" + device.getAddress()
                    + ",rssi:" + (result.getRssi()));
            // Devices that do not advertise a name are ignored, because classification depends
            // only on the name.
            if(device.getName()!=null && device.getAddress()!=null) {
                String name = device.getName();
                // currDeviceType is overwritten by every named result, so afterwards it reflects
                // the last device seen, not the last match.
                currDeviceType = BluetoothUtil.getDeviceTypeByDeviceName(name);
                ULog.i(TAG, "--------------onScanResult---------------name = " + name + ", currDeviceType = " + currDeviceType);
                if(currDeviceType > -1 ) {
                    // Any nonzero deviceConnectState suppresses discovery, so no device is
                    // reported while a connection is in progress or established.
                    if (deviceConnectState != 0) {
                        ULog.e(TAG, "deviceConnectState is："
                                + deviceConnectState);
                        return;
                    }
                    ULog.i(TAG, "found the target device!");
                    if(mScanResultCallback != null) {
                        mScanResultCallback.onDiscovered(device);
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            ULog.i(TAG, "onBatchScanResults, results size:" + results.size());
            // Unlike onScanResult there is no null-name check here, but a null name still gives -1
            // from getDeviceTypeByDeviceName and is skipped.
            for(ScanResult result: results) {
                ULog.i(TAG, "result info :" + result.getDevice().getName()+",address:"+result.getDevice().getAddress()+", rssi:"+result.getRssi());
                currDeviceType = BluetoothUtil.getDeviceTypeByDeviceName(result.getDevice().getName());
                ULog.d(TAG, "--------------onBatchScanResults---------------name = " + result.getDevice().getName() + ", currDeviceType = " + currDeviceType);
                if(currDeviceType > -1 ) {
                    if (deviceConnectState != 0) {
                        ULog.e(TAG, "deviceConnectState is："
                                + deviceConnectState);
                        // This return ends the whole batch, so later results in the list are not
                        // examined.
                        return;
                    }
                    ULog.i(TAG, "found target device!");
                    if (mScanResultCallback != null) {
                        mScanResultCallback.onDiscovered(result.getDevice());
                    }
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            ULog.e(TAG, "onScanFailed, code is : "+errorCode);
            mScanning = false;
        }
    };

}

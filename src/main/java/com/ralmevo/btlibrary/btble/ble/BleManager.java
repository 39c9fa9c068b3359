/*
 * Abstract base for a Bluetooth LE controller that hands scanning, connecting, unbinding and
 * disconnecting to a BlueToothServer supplied by the subclass. init stores the activity, then
 * calls initBleService and setBleParams in that order. Until mBlueToothServer is set, most
 * operations do nothing. Discovered devices pass through scanResultCallback, which logs each one
 * and forwards it to the listener given to startScan. isConnected reads mConnectStatus, which this
 * class never changes.
 */
package com.ralmevo.btlibrary.btble.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.BleSatusCallback;
import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.ConnectCallback;
import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.ScanResultCallback;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.BlueToothServer;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.OnDeviceBindFoundListener;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;

public abstract class BleManager {
    /**
     * Request code sent with the enable-Bluetooth intent; the answer comes back in the activity's
     * onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 101;
    private static final String TAG = "BleManager";

    public enum ConnectStatus{
        CONNECTED,CONNECTING,DISCONNECTED
    }

    /**
     * Set by startScan(callback) and cleared by release; scanResultCallback forwards devices to
     * it.
     */
    public ScanResultCallback mScanResultCallback;
    public ConnectStatus mConnectStatus = ConnectStatus.DISCONNECTED;
    protected BlueToothServer mBlueToothServer;
    protected Activity mActivity;
    /**
     * Defaults to true; this class only stores the flag and returns it.
     */
    private boolean isDisconnectOnScreenOff = true;
    BluetoothAdapter mBluetoothAdapter = null;


    /**
     * The subclass has to create mBlueToothServer in initBleService, because setBleParams and
     * every later call rely on it.
     */
    public void init(Activity activity) {
        mActivity = activity;
        initBleService(activity);
        setBleParams();
    }
    protected abstract void initBleService(Activity activity);

    protected abstract void setBleParams();

    public boolean isDisconnectOnScreenOff() {
        return isDisconnectOnScreenOff;
    }

    public void setDisconnetOnScreenOff(boolean disconnetOnScreenOff) {
        isDisconnectOnScreenOff = disconnetOnScreenOff;
    }

    /**
     * Only asks the user to turn Bluetooth on. Nothing is requested when there is no adapter or it
     * is already enabled.
     */
    public void open(Activity activity) {

        if (activity == null) {
            return;
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager)activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = null;
        if(bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        ULog.i(TAG,"---open---mBluetoothAdapter = "+bluetoothAdapter);
        // The enable request is asynchronous, so the isEnabled value logged below is usually still
        // the old state.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        if(bluetoothAdapter != null) {
            ULog.i(TAG, "---open---isEnabled = " + bluetoothAdapter.isEnabled());
        }
    }



    /**
     * Ignored if no server exists yet, so register after init.
     */
    public void registerBleSatusCallback(BleSatusCallback bleSatusCallback) {
        if (null != mBlueToothServer) {
            mBlueToothServer.setBleSatusCallback(bleSatusCallback);
        }
    }

    protected ConnectCallback customConnectCallback;

    /**
     * Kept for subclasses to use; registering again replaces the previous callback.
     */
    public void registerConnectCallback(ConnectCallback connectCallback) {
        customConnectCallback = connectCallback;
    }

    public void unregisterConnectCallback() {
        customConnectCallback = null;
    }

    public void startScan(ScanResultCallback callback) {
        if (null != mBlueToothServer) {
            // The listener is stored only when a server exists, so a failed scan leaves any
            // earlier listener in place.
            mScanResultCallback = callback;
            mBlueToothServer.startScanDevice();
        } else {
            ULog.i(TAG, "--BleManger--startScan--扫描失败");
        }
    }

    public boolean isScaning(){
        if(mBlueToothServer != null){
            return mBlueToothServer.mScanning;
        }
        return false;
    }

    /**
     * Restarts scanning and keeps whatever listener is already stored.
     */
    public void startScan() {
        if (null != mBlueToothServer) {
            mBlueToothServer.startScanDevice();
        }
    }

    public void startConnect(BluetoothDevice device) {
        if (null != mBlueToothServer) {
            mBlueToothServer.startConnectDevice(device);
        }
    }

    public void startConnect(String deviceMac) {
        if (null != mBlueToothServer) {
            mBlueToothServer.startConnectDevice(deviceMac);
        }
    }

    public void unbindDevice(){
        if(mBlueToothServer != null){
            mBlueToothServer.unbindDevice();
        }
    }

    public void disConnectDevice() {
        if (null != mBlueToothServer) {
            mBlueToothServer.disConnectAndStopScan();
        }
    }
    /**
     * Reloads the saved MAC into the shared static OnDeviceBindFoundListener.mac. The device
     * counts as bound when that value is non-null after the read.
     */
    public boolean isDeviceBound() {
        OnDeviceBindFoundListener.mac = SpUtil.readString("device_mac", null);
        return OnDeviceBindFoundListener.mac != null;
    }

    /**
     * Returns false when there is no adapter or Bluetooth is off, even if mConnectStatus still
     * says CONNECTED.
     */
    public boolean isConnected() {
        if (mBluetoothAdapter == null) {
            // The default adapter is fetched once and cached for later calls.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            return mConnectStatus == ConnectStatus.CONNECTED;
        } else {
            return false;
        }
    }

    protected BluetoothDevice curDevice ;

    //扫描结果的回调
    protected ScanResultCallback scanResultCallback = new ScanResultCallback() {
        // Runs for each device the server reports. With no startScan listener it only logs.
        @Override
        public void onDiscovered(BluetoothDevice device) {
            ULog.i(TAG, "-----onDiscovered------name = " + device.getName() + ", Addr = " + device.getAddress());
            if (mScanResultCallback != null) {
                mScanResultCallback.onDiscovered(device);
            }
        }
    };

    /**
     * Stops any connection and scan while the server still exists, then drops all references. Call
     * it only after init, since mBlueToothServer is used without a null check.
     */
    public void release() {
        disConnectDevice();
        mScanResultCallback = null;
        mBlueToothServer.release();
        mBlueToothServer = null;
        mActivity = null;
    }

}

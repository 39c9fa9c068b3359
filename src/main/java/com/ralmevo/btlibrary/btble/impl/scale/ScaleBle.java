/*
 * Exposes one scale-specific Bluetooth manager. It wires the shared BLE server to a message
 * analyser, a command editor and a firmware upgrader, then forwards app calls to them.
 * initBleService must run first: it registers the analyser to parse incoming data and the editor
 * to write through the same server, and links the analyser to the editor and upgrader. Request
 * methods delegate to the editor singleton and callback registrations to the analyser. The private
 * connect callback keeps connection status, the editor's device name and the heartbeat in step
 * with link events.
 */
package com.ralmevo.btlibrary.btble.impl.scale;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.ralmevo.btlibrary.btble.ble.BleManager;
import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.ConnectCallback;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.BlueToothServer;
import com.ralmevo.btlibrary.btble.ble.model.BleConfigure;
import com.ralmevo.btlibrary.btble.ble.model.BleDevice;
import com.ralmevo.btlibrary.btble.impl.scale.callback.IMeasureResultCallback;
import com.ralmevo.btlibrary.btble.impl.scale.callback.WeightUnitChangedCallback;
import com.ralmevo.btlibrary.btble.impl.scale.model.FileType;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleCommand;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.btble.impl.scale.upgrade.FirmwareUpgradeCallback;
import com.ralmevo.btlibrary.btble.impl.scale.upgrade.FirmwareUpgrader;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;

public class ScaleBle extends BleManager {

    String TAG = "ScaleBle";

    /**
     * Set only in initBleService, as is editor; the methods that use either without a null check
     * fail if that has not run.
     */
    private ScaleMessageAnalyser analyser;

    private ScaleCommondEditor editor;

    private static ScaleBle instance;

    private ScaleBle() {

    }

    public void syncSystemClock() {
        if (editor != null) {
            editor.syncSystemClock();
        }
    }

    /**
     * Synchronized so concurrent first calls still create a single instance, which the connect
     * callback uses to write the connection status.
     */
    public static synchronized ScaleBle getInstance() {
        if(instance == null) {
            instance = new ScaleBle();
        }
        return instance;
    }

    @Override
    protected void initBleService(Activity context) {
        // Without an activity nothing is wired, so analyser, editor and the server stay unset.
        if (context == null) return;
        open(context);
        analyser = ScaleMessageAnalyser.getInstance();
        mBlueToothServer = BlueToothServer.getInstance(context.getApplicationContext());
        mBlueToothServer.registerScanResultCallback(scanResultCallback);
        mBlueToothServer.registerConnectCallback(mConnectCallback);
        mBlueToothServer.registerBleMessageAnalyser(analyser);

        // The editor must exist before the analyser receives it as internal channel below, and it
        // sends through the same server that feeds the analyser.
        editor = ScaleCommondEditor.getInstance();
        editor.registerBleMessageWriter(mBlueToothServer);

        analyser.registerInternalChannel(editor);

        // Upgrade replies parsed by the analyser go to the upgrader's callback, and the upgrader
        // sends its packets through the editor.
        FirmwareUpgrader fu = FirmwareUpgrader.getInstance();
        analyser.registerFirmwareUpgradeCallback(fu.getFirmwareUpgradeCallback());
        fu.init(context.getApplicationContext(), editor);
    }

    @Override
    protected void setBleParams() {

        // Needs analyser and editor from initBleService; the receive header goes to the parser and
        // the send header to the frame builder.
        BleConfigure configure = BleDevice.getInstance().getConfigure();
        analyser.setDataHeaderReceive(configure.getDataHaderReceive());
        editor.setDataHeaderSend(configure.getDataHeaderSend());
    }

    @Override
    public void registerConnectCallback(ConnectCallback connectCallback) {
        super.registerConnectCallback(connectCallback);
        // Registered on both the base manager and the analyser, so either one can notify the
        // caller.
        analyser.registerConnectCallback(connectCallback);
    }

    @Override
    public void disConnectDevice() {
        // The heartbeat is stopped before the link goes down, so its thread leaves its loop.
        editor.stopConnHeartbeat();
        super.disConnectDevice();
    }

    @Override
    public void unbindDevice() {
        super.unbindDevice();
        // Clearing these removes the fallback name that onConnected uses when a connected device
        // reports no name.
        SpUtil.writeString("device_mac", null);
        SpUtil.writeString("device_name", null);
    }

    public void registerMeasureResultCallback(IMeasureResultCallback measureResultCallback) {
        analyser.registerMeasureResultCallback(measureResultCallback);
    }

    public void registerWeightUnitChangedCallback(WeightUnitChangedCallback weightUnitChangedCallback) {
        analyser.registerWeightUnitChangedCallback(weightUnitChangedCallback);
    }


    public void registerFirmwareUpgradeCallback(FirmwareUpgradeCallback firmwareUpgradeCallback) {
        FirmwareUpgrader fu = FirmwareUpgrader.getInstance();
        fu.registerFirmwareUpgradeCallback(firmwareUpgradeCallback);
    }


    public void setUserInfo(ScaleUser userInfo) {
        editor.setUserInfo(userInfo);
    }

    public void requestHistoryRecords(String blueTime) {
        editor.requestHistoryRecords(blueTime);
    }

    public void sendGetHistoryACK() {
        editor.sendGetHistoryACK();
    }

    public void sendMesureACK() {
        editor.sendMesureACK();
    }

    public void requestDelAllUser() {
        editor.requestDelAllUser();
    }

    public void requestScaleFirmwareUpgrade() {
        FirmwareUpgrader.requestFirmwareUpgrade(FileType.SCALE_FIRMWARE);
    }

    public void requestBleFirmwareUpgrade() {
        FirmwareUpgrader.requestFirmwareUpgrade(FileType.BLE_FIRMWARE);
    }

    public void stopScan() {
        if(mBlueToothServer != null) {
            mBlueToothServer.stopScanDevice();
        }
    }
    public void sendSleepTime() {
        editor.sendSleepTime();
    }

    public void sendDisconnectCmd() {
        editor.sendDisconnectCmd();
    }

    /**
     * Receives link events from the server, updates mConnectStatus and forwards each event to
     * customConnectCallback when one is set.
     */
    private final ConnectCallback mConnectCallback = new ConnectCallback() {

        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {
            mBlueToothServer.stopScanDevice();
            if(customConnectCallback != null) {
                // The editor's name decides how history requests are framed. It is updated only
                // when a custom callback exists, preferring the reported name and using the saved
                // name only if the address equals the saved address.
                if(!TextUtils.isEmpty(bluetoothDevice.getName())){
                    ULog.i(TAG,"-----蓝牙连接成功 ScaleBle手动把ScaleCommondEditor里面的蓝牙名字改成了" +
                            "device.getName()="+bluetoothDevice.getName());
                    ScaleCommondEditor.getInstance().setConnectBlueName(bluetoothDevice.getName());
                }else if(bluetoothDevice.getAddress().equals(SpUtil.readString("device_mac", null))){
                    ScaleCommondEditor.getInstance().setConnectBlueName(SpUtil.readString("device_name"));
                }
                customConnectCallback.onConnected(bluetoothDevice);
            }
            instance.mConnectStatus = ConnectStatus.CONNECTED;
            // The editor's onReceiveCommand handles HEART_BEART by starting the heartbeat thread,
            // which it skips if one is already running.
            ScaleCommondEditor.getInstance().sendCommnd(ScaleCommand.HEART_BEART);
        }

        @Override
        public void onScaleWake() {
            if(customConnectCallback != null) {
                customConnectCallback.onScaleWake();
            }
        }

        @Override
        public void onScaleSleep() {
            if(customConnectCallback != null) {
                customConnectCallback.onScaleSleep();
            }
        }

        @Override
        public void onDisConnected() {
            if(customConnectCallback != null) {
                customConnectCallback.onDisConnected();
            }
            // Clears the heartbeat flag and thread reference, so the running thread exits at its
            // next check after sleeping.
            editor.stopConnHeartbeat();
            instance.mConnectStatus = ConnectStatus.DISCONNECTED;
            ScaleCommondEditor.getInstance().stopConnHeartbeat();
        }

    };

}

/*
 * Runs one Bluetooth LE link end to end: a periodic scan for recognised devices, a GATT
 * connection, chained notification setup across a list of read characteristics, and delivery of
 * incoming data and connection events. Scan results go straight to ScanResultCallback from the
 * scan callback. GATT callbacks post WHAT_* messages to MainHandle, and MainHandle calls
 * ConnectCallback on the thread that created the singleton. Incoming notifications are mapped from
 * characteristic UUID to a Channel and passed to BleMessageAnalyser. Writes go through
 * writeLlsAlertLevel, which only sends once notifications are armed. The shared state is
 * isConnected, mBluetoothGatt, btService and deviceReadNotifyUUIDs. A separate message chain
 * disconnects and closes GATT objects in timed steps, guarded by lastRealseDisconnectIng_Flag.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.BleSatusCallback;
import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.ConnectCallback;
import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.ScanResultCallback;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl.BleMessageAnalyser;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl.Channel;
import com.ralmevo.btlibrary.btble.impl.scale.ScaleCommondEditor;
import com.ralmevo.btlibrary.btble.util.BytesUtils;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * @describe: 这里负责—— 搜索设备 停止搜索 连接设备 断开连接 接收消息
 */
public class BlueToothServer implements IBleServerWriter {
    /**
     * Message codes dispatched by MainHandle on msg.what, so every value must stay distinct from
     * the others in this class. Codes 66–73 are the steps of the timed GATT release chain in
     * dealRealseGatt.
     */
    public static final int WHAT_NO_CMD = 66;
    public static final int WHAT_DISCONNECT_GATT_METHOD = 67;
    public static final int WHAT_CLOSE_GATT_METHOD = 68;
    public static final int WHAT_REFRESHDEVICECACHE_METHOD = 69;
    public static final int WHAT_DISCONNECT_GATT_QUANJU = 70;
    public static final int WHAT_CLOSE_GATT_QUANJU = 71;
    public static final int WHAT_REFRESHDEVICECACHE_QUANJU = 72;
    public static final int WHAT_REALSE_DISCONNECT_FINISH = 73;


    /**
     * Delays in milliseconds between release-chain steps: 500 after handling the GATT passed into
     * a call, 1000 around mBluetoothGatt and before the finish message.
     */
    public static final int CLOSE_GATT_DEDAYED_small = 500;
    public static final int CLOSE_GATT_DEDAYED_large = 1000;
    private static final int WHAT_CONNECTING = 36;
    /**
     * Keeps mReceiver from being registered or unregistered twice by setListenerBluetoothState.
     */
    private boolean isListeneredBleState;
    private static final int blueStateChangeCount_fei0fei2_max = 10;
    /**
     * 判断是否正在扫描设备
     */
    public boolean mScanning = false;

    /**
     * True while the periodic scan loop is scheduled on mHandler; mScanning instead tracks whether
     * startLeScan is currently active inside that loop.
     */
    private volatile boolean isScanningRunning = false;


    private static final int CONNECT_TIME_INTERVAL = 800;//连接设备的时间间隔
    private static final int DISCONNECT_TIME_INTERVAL = 800;//断开连接设备的时间间隔
    private static final int CLEAR_GATT_TIME_INTERVAL = 1000;//关闭gatt的时间间隔
    protected Context mContext;
    private static final int WHAT_CONNECTED = 34;
    private static final int WHAT_DISCONNECTED = 35;
    private static final int WHAT_GATT_RECONNECT = 33;

    /**
     * Timestamp of the last disconnect that was passed on to MainHandle; used to drop repeat
     * disconnect callbacks that arrive within DISCONNECT_TIME_INTERVAL.
     */
    private long lastDisconnectTime;
    private long lastconnectTime;
    private long clearGattTime;

    private static final int DISCOVERSERVICES = 1;
    private static final int BLUETOOTH_ENABLE = 201;

    /**
     * Process-wide instance created lazily by getInstance and cleared by release so that a later
     * getInstance builds a fresh one.
     */
    private static BlueToothServer instance;
    /**
     * mMainHandler delivers connection events on the thread that constructed the object; mHandler
     * runs the scan loop on a private HandlerThread so its one-second sleep never blocks that
     * thread.
     */
    MainHandle mMainHandler;
    Handler mHandler;
    /**
     * Static and only set when the singleton is first built; release nulls it, and the next
     * getInstance fetches it again.
     */
    static BluetoothAdapter mBluetoothAdapter;
    BluetoothGatt mBluetoothGatt;
    private OnDeviceConnectedListener mConnectedListener;
    private BleSatusCallback mBleSatusCallback;
    private BluetoothGattCallback mBluetoothGattCallback;
    ScanResultCallback mScanResultCallback;
    ConnectCallback mConnectCallback;
    BleMessageAnalyser mBleMessageAnalyser;
    /**
     * Set true only after a notification descriptor write succeeds, so "connected" here means
     * notifications are armed, not merely that the GATT link is up; writeLlsAlertLevel refuses to
     * send while it is false.
     */
    boolean isConnected = false;
    boolean isNeedConnecting = false;
    private static String TAG = "BlueToothServer";
    protected StringBuffer sb;
    /**
     * Read once at construction, so a later change in BluetoothUtil's timeout does not affect an
     * existing instance.
     */
    private int scanTimeout = BluetoothUtil.getScanTimeout();
    /**
     * Counts successful descriptor writes since the last disconnect; reset to 0 by
     * disConnectDevice.
     */
    int connectTotal = 0;
    int currDeviceType = -1;
    BluetoothDevice currConnectDevice = null;
    int lastRssi = 0;
    long currMutualTime = 0;
    /**
     * Filled in onServicesDiscovered; onDescriptorWrite, setMutiNotify and onReceiveBleMessage
     * index into it, so it must be set before any notification arrives.
     */
    String[] deviceReadNotifyUUIDs = null;
    /**
     * The device service found by UUID in onServicesDiscovered; writes and chained notification
     * setup look up characteristics on it.
     */
    BluetoothGattService btService = null;
    /**
     * Scans and scan results are only handled while this equals STATE_DISCONNECTED.
     */
    int deviceConnectState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Builds the singleton on first call; both connection-type branches construct the same class.
     * Afterwards it loads the saved MAC, fetches the default adapter and starts listening for
     * adapter state changes. The Context of the first call is kept for the lifetime of the
     * instance and later calls ignore their argument.
     */
    public static BlueToothServer getInstance(Context context) {
        if (instance == null) {
            BluetoothUtil.ConnectType connectType = BluetoothUtil.getConnectType();
            switch (connectType) {
                case GATT_AUTO_FALSE:
                    ULog.i(TAG, "getInstance()--mConnectType是---GATT_AUTO_FALSE--BlueToothServer");
                    instance = new BlueToothServer(context);
                    break;
                default:
                    ULog.i(TAG, "getInstance()--mConnectType是---default--BlueToothServer");
                    instance = new BlueToothServer(context);
                    break;
            }

            // Restores the bound device MAC from preferences under "device_mac"; it stays null
            // when nothing was saved.
            OnDeviceBindFoundListener.mac = SpUtil.readString("device_mac", null);
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Registration happens once per instance because isListeneredBleState guards it.
            instance.setListenerBluetoothState(true);
        }

        return instance;
    }

    /**
     * The no-argument Handler binds MainHandle to the calling thread's Looper, so construction
     * must happen on a thread that has one. All connect and disconnect callbacks then run on that
     * thread.
     */
    BlueToothServer(Context context) {
        this.mContext = context;
        this.mMainHandler = new MainHandle();
        // Dedicated thread for scanningThread; scanning start and stop, including its sleep, never
        // run on the MainHandle thread.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        this.mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Each register method replaces the previous listener rather than adding one; passing null
     * turns that kind of event off.
     */
    public void registerScanResultCallback(ScanResultCallback scanResultCallback) {
        mScanResultCallback = scanResultCallback;
    }

    public void registerConnectCallback(ConnectCallback connectCallback) {
        this.mConnectCallback = connectCallback;
    }

    public void registerBleMessageAnalyser(BleMessageAnalyser bleMessageAnalyser) {
        this.mBleMessageAnalyser = bleMessageAnalyser;
    }

    /**
     * Reports each recognised device to mScanResultCallback, dropping repeats of the same MAC that
     * come less than a second apart and ignoring everything while a connection is active.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        private long lastScanTime = 0;
        private String lastDeviceMac = "";

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device == null) {
                return;
            }
            ULog.i(TAG, "--------------onLeScan---------------name = " + device.getName()
                    + ",address = " + device.getAddress() + " rssi=" + rssi);
            String deviceName = device.getName();
            // getDeviceTypeByDeviceName returns -1 for names it does not recognise; any value
            // above -1 marks a target device. The field is overwritten for every scanned device,
            // so it reflects the latest advertisement.
            currDeviceType = BluetoothUtil.getDeviceTypeByDeviceName(deviceName);
            ULog.i(TAG, "--------------onLeScan---------------name = " + device.getName()
                    + ", currDeviceType = " + currDeviceType);

            // is target devices.
            if (currDeviceType > -1) {
                // already connected device.
                if (deviceConnectState != BluetoothProfile.STATE_DISCONNECTED) {
                    ULog.e(TAG, "deviceConnectState is：" + deviceConnectState);
                    return;
                } else {
                    //是同一个设备并且时间间隔小于1秒 跳过
                    if (lastDeviceMac.equals(device.getAddress()) && (System.currentTimeMillis() - lastScanTime < 1000)) {
                        // Repeat within one second of the previous sighting: the timestamp is
                        // still refreshed, so a device advertising every 500 ms is reported at t=0
                        // and skipped at 500, 1000, 1500 and so on. It is reported again only
                        // after a 1000 ms gap or after another target device is seen in between.
                        ULog.i(TAG, "scan same device. address:" + lastDeviceMac);
                        lastDeviceMac = device.getAddress();
                        lastScanTime = System.currentTimeMillis();
                        return;
                    } else {
                        lastDeviceMac = device.getAddress();
                        lastScanTime = System.currentTimeMillis();
                    }
                }

                // RSSI of the last device actually passed to the scan result callback, not of
                // skipped repeats.
                lastRssi = rssi;

                ULog.i(TAG, "found target device!");
                if (mScanResultCallback != null) {
                    mScanResultCallback.onDiscovered(device);
                }
            }
        }
    };


    /**
     * One scan cycle: stop, pause one second, restart, then reschedule itself. With a scanTimeout
     * of 10000 ms a fresh scan begins about every 11 seconds.
     */
    private Runnable scanningThread = new Runnable() {
        @Override
        public void run() {
            String threadName = Thread.currentThread().getName();
            ULog.i(TAG, "------scanningThread-----run---threadName = " + threadName);
            scanLeDevice(false);
            // Leaves a one-second gap between stopLeScan and startLeScan; this blocks only the
            // HandlerThread. A stopScanDevice during the gap ends the loop here.
            SystemClock.sleep(1000);
            if (!isScanningRunning) {
                return;
            }
            scanLeDevice(true);
            //周期性重新扫描

            if (mHandler != null) {
                // Rescheduling stops once stopScanDevice removes the callback or release nulls
                // mHandler.
                mHandler.postDelayed(this, scanTimeout);
            }

        }
    };


    /**
     * Starts the periodic scan loop only if the adapter is on, no loop is running and no device is
     * connected; otherwise it only logs.
     */
    public void startScanDevice() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            ULog.e(TAG, "startScanDevice error. bluetoothAdapter not enabled.");
            return;
        }

        ULog.i(TAG, "startScanDevice. isScanningRunning:" + isScanningRunning);
        if (!isScanningRunning) {

            if (deviceConnectState == BluetoothProfile.STATE_DISCONNECTED) {
                isScanningRunning = true;
                // 开始扫描
                if (mHandler != null) {
                    // Removing first ensures only one copy of the loop is ever queued.
                    mHandler.removeCallbacks(scanningThread);
                    mHandler.post(scanningThread);
                }
            } else {
                ULog.e(TAG, "is already connected devices.don't do scan operate.");
            }
        } else {
            ULog.e(TAG, "is already scan devices.don't scan again.");
        }
    }

    /**
     * Clears the loop flag before stopping so a later startScanDevice can run again. It also
     * removes any queued cycle, and a cycle already running sees the flag and does not restart.
     */
    public void stopScanDevice() {
        ULog.i(TAG, "----stopScanDevice-----do stop scan device.");
        isScanningRunning = false;
        scanLeDevice(false);
        // 请求停止
        if (mHandler != null) {
            mHandler.removeCallbacks(scanningThread);
        }
    }

    /**
     * Does nothing when device is null or the adapter is off. Otherwise it either reuses the
     * existing GATT for the same address, opens a new one, or drops the current link first when
     * the address differs. Every connectGatt uses autoConnect false and the single shared callback
     * from getGattCallBack.
     */
    public void startConnectDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        ULog.i(TAG, "device地址是" + device + "---执行startConnectDevice isConnected:" + isConnected);
        if (mBluetoothAdapter.isEnabled()) {
            if (!isConnected) {
                // First connection since startup or since currConnectDevice was last replaced.
                if (currConnectDevice == null) {
                    ULog.i(TAG, "A currConnectDevice为空 执行了发现服务");
                    currConnectDevice = device;
                    mBluetoothGatt = currConnectDevice.connectGatt(mContext, false, getGattCallBack());
                } else {
                    if (TextUtils.equals(currConnectDevice.getAddress(), device.getAddress())) {
                        currConnectDevice = device;
                        if (mBluetoothGatt != null) {
                            ULog.i(TAG, "A蓝牙地址 一样 mBluetoothGatt不为空 执行了connect()");
                            // Same address with a live GATT object: connect() reconnects that
                            // object instead of creating a second one.
                            mBluetoothGatt.connect();

                        } else {
                            ULog.i(TAG, "A蓝牙地址 一样 mBluetoothGatt为空 ");
                            mBluetoothGatt = currConnectDevice.connectGatt(mContext, false, getGattCallBack());
                        }
                    } else {
                        ULog.i(TAG, "A蓝牙地址 不一样 需重新连接");
                        // Different device: disConnectDevice stops scanning, resets the connection
                        // flags and reports onDisConnected before the new link is opened; the old
                        // GATT is closed so its client slot is freed.
                        disConnectDevice();
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.close();
                        }
                        currConnectDevice = device;
                        mBluetoothGatt = null;
                        mBluetoothGatt = currConnectDevice.connectGatt(mContext, false, getGattCallBack());
                    }
                }
            } else {
                ULog.i(TAG, "说明已经连接成功");
                // Already connected: the same address is a no-op, while a different address
                // replaces the link the same way as above.
                if (currConnectDevice != null) {
                    if (TextUtils.equals(device.getAddress(), currConnectDevice.getAddress())) {
                        ULog.i(TAG, "B蓝牙地址 一样 无需重新连接");
                    } else {
                        ULog.i(TAG, "B蓝牙地址 不一样 需重新连接");
                        disConnectDevice();
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.close();
                        }
                        currConnectDevice = device;
                        mBluetoothGatt = currConnectDevice.connectGatt(mContext, false, getGattCallBack());
                    }
                }
            }
        }
    }

    /**
     * Looks up the device by MAC string and delegates to the BluetoothDevice overload.
     * getRemoteDevice throws IllegalArgumentException for a malformed address, which is caught and
     * only logged.
     */
    public void startConnectDevice(String deviceAddress) {
        ULog.i(TAG, TAG + "--startConnectDevice()--deviceAddress = " + deviceAddress);
        try {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
            startConnectDevice(device);

        } catch (Exception e) {
            e.printStackTrace();
            ULog.i(TAG, TAG + "---出现异常---startConnectDevice()--deviceAddress = " + deviceAddress);
        }
    }

    /**
     * 断开当前连接的设备
     */
    private void disConnectDevice() {
        // Resets all connection state at once: scanning stops, both flags clear, connectTotal
        // returns to 0 and the state goes back to STATE_DISCONNECTED, which lets onLeScan report
        // devices again.
        stopScanDevice();
        isNeedConnecting = false;
        isConnected = false;
        connectTotal = 0;
        deviceConnectState = BluetoothProfile.STATE_DISCONNECTED;

        if (mBluetoothGatt != null) {
            ULog.i(TAG, "-----disConnectDevice--------mBluetoothGatt.disconnect()");
            mBluetoothGatt.disconnect();
        }
        // onDisConnected is called directly on the caller's thread, not through MainHandle.
        if (mConnectCallback != null) {
            mConnectCallback.onDisConnected();
        }
    }

    /**
     * 解除绑定
     */
    public void unbindDevice() {
        // Besides disconnecting, clears the bound MAC held in OnDeviceBindFoundListener; the value
        // saved in preferences is not touched here.
        disConnectDevice();
        OnDeviceBindFoundListener.mac = null;
    }

    /**
     * Starts or stops the legacy LE scan with the shared mLeScanCallback. Nothing happens while
     * the adapter is missing or off, and exceptions from the adapter are logged rather than
     * thrown.
     */
    protected void scanLeDevice(final boolean enable) {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            ULog.e(TAG, "mBluetoothAdapter is null, or mBluetoothAdapter is not ebabled.");
            return;
        }

        ULog.i(TAG, "------scanLeDevice--------- enable = " + enable);
        if (enable) {
            ULog.d(TAG, "begin to scan bluetooth devices...");
            mScanning = true;
            try {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } catch (Exception e) {
                ULog.e(TAG, "startLeScan error." + e.getMessage());
            }
        } else {
            ULog.d(TAG, "stop to scan bluetooth devices.");
            mScanning = false;
            try {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            } catch (Exception e) {
                ULog.e(TAG, "stopLeScan error." + e.getMessage());
            }

        }
    }

    /**
     * Creates the GATT callback once and returns the same object to every connectGatt call, so its
     * fields and debounce timestamps are shared across connections. Its methods run on a Bluetooth
     * binder thread, which is why connection results are posted to mMainHandler.
     */
    private BluetoothGattCallback getGattCallBack() {

        if (mBluetoothGattCallback == null) {
            mBluetoothGattCallback = new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newStatus) {
                    ULog.i(TAG, "---onConnectionStateChange, status:" + status + ",new status:" + newStatus);
                    // Any non-success status is treated as a disconnect, whatever the new state
                    // is.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (newStatus == BluetoothProfile.STATE_CONNECTED) {
                            if (gatt != null) {
                                // Service discovery starts as soon as the link is up; the rest of
                                // the setup continues in onServicesDiscovered.
                                boolean success = gatt.discoverServices();

                                // WHAT_CONNECTING is only logged by MainHandle and changes no
                                // state.
                                sendMessage(WHAT_CONNECTING, currConnectDevice);
                                ULog.i(TAG, "---onConnectionStateChange, ----> gatt.discoverServices() success = " + success);

                            }
                        } else if (newStatus == BluetoothProfile.STATE_DISCONNECTED) {
                            //断开后关闭并置空gatt，断开回调按时间间隔防抖
                            gatt.close();
                            // A late report from an earlier link closes only that GATT.
                            if (gatt != mBluetoothGatt) {
                                return;
                            }
                            mBluetoothGatt = null;
                            deviceConnectState = BluetoothProfile.STATE_DISCONNECTED;


                            // Debounce: with the 800 ms window, disconnects at t=1000, 1500 and
                            // 1900 post at 1000, skip 1500 (500 ms later) and post at 1900 (900 ms
                            // after the last one posted). isConnected is cleared only on callbacks
                            // that pass the window.
                            long currBluetoothTime = System.currentTimeMillis();
                            if (currBluetoothTime - lastDisconnectTime > DISCONNECT_TIME_INTERVAL) {
                                lastDisconnectTime = currBluetoothTime;
                                ULog.i(TAG, "---onConnectionStateChange,newState == BluetoothProfile.STATE_DISCONNECTED");
                                sendEmptyMessage(WHAT_DISCONNECTED, 0);
                                isConnected = false;
                            }
                        }
                    } else {
                        // Failed status, such as a connection attempt that never completed; it
                        // goes through the same 800 ms debounce as a normal disconnect.
                        deviceConnectState = BluetoothProfile.STATE_DISCONNECTED;
                        long currBluetoothTime = System.currentTimeMillis();
                        if (currBluetoothTime - lastDisconnectTime > DISCONNECT_TIME_INTERVAL) {
                            lastDisconnectTime = currBluetoothTime;
                            sendEmptyMessage(WHAT_DISCONNECTED, 0);
                            ULog.i(TAG, "---onConnectionStateChange,status != BluetoothGatt.GATT_SUCCESS");
                            isConnected = false;
                        }
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    ULog.w(TAG, "--------------onServicesDiscovered---------------status = "
                            + status);
                    // Discovery failure posts WHAT_DISCONNECTED so the app sees a disconnect; a
                    // missing device service below returns without any message.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (mBluetoothAdapter == null) {
                            ULog.e(TAG, "BluetoothAdapter not initialized");
                            return;
                        }


                        List<BluetoothGattService> gattServices = gatt.getServices();
                        for (BluetoothGattService service : gattServices) {
                            ULog.i(TAG, "-----onServicesDiscovered-------service uuid:"
                                    + service.getUuid().toString());
                        }

                        // Only the service whose UUID BluetoothUtil configures is used; the other
                        // services are just logged.
                        btService = gatt.getService(UUID.fromString(BluetoothUtil.getDeviceServiceUUID()));
                        if (btService == null) {
                            ULog.e(TAG, "找 不到 对应的服务");
                            // isConnected stays false, so writeLlsAlertLevel will refuse to send
                            // on this link.
                            isConnected = false;
                            return;
                        } else {
                            ULog.e(TAG, "找 到 了对应的服务");
                        }

                        List<BluetoothGattCharacteristic> gattCharacteristics = btService.getCharacteristics();
                        for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                            ULog.i(TAG, "-----onServicesDiscovered-------characteristic uuid:"
                                    + gattCharacteristic.getUuid().toString());
                            // For each characteristic of the service, notifications are enabled
                            // locally; the descriptor writes go one at a time, from read id 0
                            // through the chain in onDescriptorWrite.
                            gatt.setCharacteristicNotification(gattCharacteristic, true);
                        }

                        // Must be set before the descriptor-write callback, which indexes this
                        // array to continue the chain.
                        deviceReadNotifyUUIDs = BluetoothUtil.getReadUUIDs();

                        //开启第一个读通道的通知
                        BluetoothGattCharacteristic gattCharacteristic = btService.getCharacteristic(UUID
                                .fromString(deviceReadNotifyUUIDs[0]));
                        // Explicitly arms the first read UUID; its successful descriptor write
                        // starts the chain in onDescriptorWrite.
                        if (gattCharacteristic != null) {
                            setCharacteristicNotification(gattCharacteristic);
                        }
                    } else {
                        ULog.w(TAG, "onServicesDiscovered received: " + status);
                        isConnected = false;
                        sendEmptyMessage(WHAT_DISCONNECTED, 0);
                    }
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    ULog.w(TAG, "--------------onDescriptorWrite---------------status = " + status);
                    // A failed descriptor write is reported as a disconnect, though the GATT link
                    // itself is not closed here.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        ULog.i(TAG, "onDescriptorWrite, status not 0, do disconnect.");
                        sendEmptyMessage(WHAT_DISCONNECTED, 0);
                    } else {
                        connectTotal++;
                        ULog.i(TAG, "device connected times." + connectTotal + ",isConnected:" + isConnected);
                        // A GATT client handles one descriptor write at a time, so the next read
                        // characteristic is armed only after the previous write is acknowledged.
                        // The three setMutiNotify calls check which index just finished, and at
                        // most one of them matches.
                        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
                        UUID notificationCharacteristicUUID = characteristic.getUuid();
                        ULog.i(TAG, "-----onDescriptorWrite------UUID = "
                                + notificationCharacteristicUUID + ", deviceReadNotifyUUIDs.length = " + deviceReadNotifyUUIDs.length);

                        //依次开启后续通道的通知
                        setMutiNotify(notificationCharacteristicUUID, 1);//0>1
                        setMutiNotify(notificationCharacteristicUUID, 2);//1>2
                        setMutiNotify(notificationCharacteristicUUID, 3);//2>3


                        // Runs on every successful descriptor write, so WHAT_CONNECTED and
                        // onConnected can arrive once for each armed characteristic in one
                        // connection.
                        isConnected = true;
                        deviceConnectState = BluetoothProfile.STATE_CONNECTED;
                        sendMessage(WHAT_CONNECTED, currConnectDevice);
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    // Records the time of the last exchange with the device; writeLlsAlertLevel
                    // updates it too.
                    currMutualTime = System.currentTimeMillis();
                    ULog.i(TAG, "----onCharacteristicChanged---characteristic UUID :" + characteristic.getUuid().toString() +
                            "\n, value = " + BytesUtils.bytes2HexStr(characteristic.getValue()));
                    byte[] data = characteristic.getValue();
                    // Only non-null values are routed; the UUID string decides the channel.
                    if (data != null) {
                        onReceiveBleMessage(characteristic.getUuid().toString(), data);
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    ULog.w(TAG, "--------------onCharacteristicRead---------------status = " + status);
                }
            };
        }
        return mBluetoothGattCallback;
    }

    /**
     * 上一个通道的通知开启后，开启下一个通道的通知
     *
     * @param notificationCharacteristicUUID
     * @param currCharacteristicIndex
     */
    private void setMutiNotify(UUID notificationCharacteristicUUID, int currCharacteristicIndex) {
        // Arms entry currCharacteristicIndex when the just-acknowledged UUID equals the entry
        // before it and the array is long enough. Example with three read UUIDs: an ack for [0]
        // arms [1], an ack for [1] arms [2], and an ack for [2] stops because index 3 needs a
        // length above 3. Only entries 0 to 3 can be reached this way.
        if (deviceReadNotifyUUIDs.length > currCharacteristicIndex && notificationCharacteristicUUID.toString()
                .equals(deviceReadNotifyUUIDs[currCharacteristicIndex - 1])) {
            ULog.i(TAG, "-----onDescriptorWrite---characteristic "
                    + (currCharacteristicIndex - 1) + "----set notifty characteristic " + currCharacteristicIndex);

            // The characteristic is looked up on btService; if the device lacks it, the chain
            // stops there.
            BluetoothGattCharacteristic gattMultiCharacteristic = btService.getCharacteristic(UUID
                    .fromString(deviceReadNotifyUUIDs[currCharacteristicIndex]));
            if (gattMultiCharacteristic != null) {
                setCharacteristicNotification(gattMultiCharacteristic);
            }
        }
    }

    /**
     * Enables local notification and, when the characteristic has the configuration descriptor,
     * writes ENABLE_NOTIFICATION_VALUE so the device starts sending; onDescriptorWrite reports the
     * result. Nothing happens when mBluetoothGatt is null.
     */
    private void setCharacteristicNotification(BluetoothGattCharacteristic gattCharacteristic) {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
            BluetoothGattDescriptor descriptor = gattCharacteristic
                    .getDescriptor(UUID.fromString(BluetoothUtil.CLIENT_CHARACTERISTIC_CONFIG));
            if (descriptor != null) {
                ULog.i(TAG, "mBluetoothGatt.writeDescriptor.");
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                mBluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    private void onReceiveBleMessage(String typeUUID, byte[] message) {
        Channel channel = null;
        // Index 0 is compared without a length check, so deviceReadNotifyUUIDs must hold at least
        // one entry; indices 1 to 7 map to CHANNEL_1 to CHANNEL_7 only when present.
        if (typeUUID.equals(deviceReadNotifyUUIDs[0])) {
            channel = Channel.CHANNEL_0;
        } else if (deviceReadNotifyUUIDs.length > 1 && typeUUID.equals(deviceReadNotifyUUIDs[1])) {
            channel = Channel.CHANNEL_1;
        } else if (deviceReadNotifyUUIDs.length > 2 && typeUUID.equals(deviceReadNotifyUUIDs[2])) {
            channel = Channel.CHANNEL_2;
        } else if (deviceReadNotifyUUIDs.length > 3 && typeUUID.equals(deviceReadNotifyUUIDs[3])) {
            channel = Channel.CHANNEL_3;
        } else if (deviceReadNotifyUUIDs.length > 4 && typeUUID.equals(deviceReadNotifyUUIDs[4])) {
            channel = Channel.CHANNEL_4;
        } else if (deviceReadNotifyUUIDs.length > 5 && typeUUID.equals(deviceReadNotifyUUIDs[5])) {
            channel = Channel.CHANNEL_5;
        } else if (deviceReadNotifyUUIDs.length > 6 && typeUUID.equals(deviceReadNotifyUUIDs[6])) {
            channel = Channel.CHANNEL_6;
        } else if (deviceReadNotifyUUIDs.length > 7 && typeUUID.equals(deviceReadNotifyUUIDs[7])) {
            channel = Channel.CHANNEL_7;
        }
        // Data from an unknown UUID, or data that arrives with no analyser registered, is dropped
        // without any log.
        if (mBleMessageAnalyser != null && channel != null) {
            mBleMessageAnalyser.onReceiveBleMessage(channel, message);
        }
    }

    /**
     * Posts a result object to MainHandle without delay; it is silently dropped when mMainHandler
     * is null.
     */
    private void sendMessage(int what, Object result) {
        if (mMainHandler != null) {
            Message msg = mMainHandler.obtainMessage();
            msg.what = what;
            msg.obj = result;
            mMainHandler.sendMessage(msg);
        }
    }

    /**
     * Delay is in milliseconds; every caller here passes 0, which queues the message to run as
     * soon as possible.
     */
    private void sendEmptyMessage(int what, long delayTime) {
        if (mMainHandler != null) {
            mMainHandler.sendEmptyMessageDelayed(what, delayTime);
        }
    }

    /**
     * Dispatches on msg.what on the Looper captured at construction, turning GATT callbacks from
     * the binder thread into ConnectCallback calls on that thread.
     */
    class MainHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DISCOVERSERVICES) {
                // Any pending release step is cancelled first so it cannot close the GATT that is
                // about to discover services.
                removeDealRealseGatt();
                if (mBluetoothGatt != null) {
                    ULog.i(TAG, "------执行了发现服务");
                    mBluetoothGatt.discoverServices();
                }
            } else if (msg.what == BLUETOOTH_ENABLE) {
                ULog.e(TAG, "------BlueToothServer--手动开启了蓝牙");
                // Only asks the adapter to turn on; the result arrives later through mReceiver.
                setBlueEnable(true);
            } else if (msg.what == WHAT_DISCONNECT_GATT_METHOD || msg.what == WHAT_DISCONNECT_GATT_QUANJU
                    || msg.what == WHAT_CLOSE_GATT_METHOD || msg.what == WHAT_CLOSE_GATT_QUANJU
                    || msg.what == WHAT_REFRESHDEVICECACHE_METHOD
                    || msg.what == WHAT_REFRESHDEVICECACHE_QUANJU
                    || msg.what == WHAT_NO_CMD || msg.what == WHAT_REALSE_DISCONNECT_FINISH) {
                //释放gatt流程的消息在此不做处理
            } else if (msg.what == WHAT_CONNECTED) {
                ULog.i(TAG, "msg.what==WHAT_CONNECTED MainHandle执行了连接成功的回调");
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // Requires both a registered ConnectCallback and a device object. For three exact
                // device names, ScaleCommondEditor's connect name is set before onConnected, so
                // listeners already see it; other names leave it unchanged.
                if (mConnectCallback != null && device != null) {
                    ULog.i(TAG, "------bluetoothDevice.getName()=" + device.getName());

                    //按设备名称设置ScaleCommondEditor的连接蓝牙名
                    if (TextUtils.equals("Body Fat-B2", device.getName())) {
                        ULog.i(TAG, "msg.what==WHAT_CONNECTED ScaleCommondEditor.getInstance().setConnectBlueName设置为Body Fat-B2");
                        ULog.i(TAG, "-----蓝牙连接成功 BlueToothServer手动把ScaleCommondEditor里面的蓝牙名字改成了Body Fat-B2");
                        ScaleCommondEditor.getInstance().setConnectBlueName("Body Fat-B2");

                    } else if (TextUtils.equals("medisana", device.getName())) {
                        ULog.i(TAG, "msg.what==WHAT_CONNECTED ScaleCommondEditor.getInstance().setConnectBlueName设置为medisana");
                        ULog.i(TAG, "-----蓝牙连接成功 BlueToothServer手动把ScaleCommondEditor里面的蓝牙名字改成了medisana");
                        ScaleCommondEditor.getInstance().setConnectBlueName("medisana");
                    } else if (TextUtils.equals("T300", device.getName())) {
                        ULog.i(TAG, "msg.what==WHAT_CONNECTED ScaleCommondEditor.getInstance().setConnectBlueName设置为T300");
                        ULog.i(TAG, "-----蓝牙连接成功 BlueToothServer手动把ScaleCommondEditor里面的蓝牙名字改成了T300");
                        ScaleCommondEditor.getInstance().setConnectBlueName("T300");
                    }
                    // Called for every WHAT_CONNECTED, which can be more than once per link.
                    mConnectCallback.onConnected(device);
                }
            } else if (msg.what == WHAT_DISCONNECTED) {
                ULog.i(TAG, "msg.what==WHAT_DISCONNECTED MainHandle执行了断开连接的操作");
                // Runs before onDisConnected so any cleanup in it completes before listeners
                // react.
                clearBlueGatt();
                if (mConnectCallback != null) {
                    mConnectCallback.onDisConnected();
                }
            } else if (msg.what == WHAT_CONNECTING) {
                ULog.i(TAG, "msg.what==WHAT_CONNECTING MainHandle接收到了正在连接的指令");
            }
        }
    }

    void clearBlueGatt() {
    }

    /**
     * Tears down the singleton: drops queued scan work, quits the scan thread and nulls mHandler
     * so scanningThread stops rescheduling, stops listening for adapter changes, clears all
     * listeners, disconnects and closes the GATT, and nulls the instance so the next getInstance
     * builds a new one.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quitSafely();
            mHandler = null;
        }
        setListenerBluetoothState(false);
        mConnectedListener = null;
        mBleSatusCallback = null;
        mScanResultCallback = null;
        mConnectCallback = null;
        mBleMessageAnalyser = null;
        // disconnect is followed by close immediately; after close this GATT object cannot be
        // reused.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        btService = null;
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter = null;
        }
        instance = null;
    }

    /**
     * 设置是否监听蓝牙开关回调
     */
    private void setListenerBluetoothState(boolean listener) {
        // Registers or unregisters mReceiver, with the flag keeping each call from repeating.
        // Broadcasts are delivered on the Looper of the calling thread.
        if (listener) {
            if (!isListeneredBleState) {
                isListeneredBleState = true;
                mContext.registerReceiver(mReceiver, makeBleStateFilter(), null,
                        new Handler(Looper.myLooper()));
            }
        } else {
            if (isListeneredBleState) {
                isListeneredBleState = false;
                mContext.unregisterReceiver(mReceiver);
            }
        }
    }

    /**
     * Writes value to the characteristic named by BluetoothUtil.getWriteUUID(); uuidStr is used
     * only in the log. Sending needs notifications armed, the service found, the characteristic
     * present and a live GATT, and each missing condition returns with a log. The heartbeat
     * thread and the callers share the one characteristic, so its value is set and written as one.
     */
    @Override
    public synchronized void writeLlsAlertLevel(String uuidStr, byte[] value) {
        // The interaction time is stamped even when the write is refused below.
        currMutualTime = System.currentTimeMillis();
        if (!isConnected) {
            ULog.e(TAG, "体脂秤未连接 此次不发送 return");
            return;
        }
        if (btService == null) {
            ULog.e(TAG, "btService为null不能发送");
            return;
        }
        BluetoothGattCharacteristic alertLevelCharacteristic = btService
                .getCharacteristic(UUID
                        .fromString(BluetoothUtil.getWriteUUID()));
        if (alertLevelCharacteristic == null) {
            ULog.e(TAG, "link loss Alert Level charateristic not found!");
            return;
        }
        if (mBluetoothGatt == null) {
            ULog.e(TAG, "mBluetoothGatt is null");
            return;
        }
        // The current write type is read only for the log; it is replaced two lines later.
        int storedLevel = alertLevelCharacteristic.getWriteType();

        ULog.d(TAG, "storedLevel() - storedLevel=" + storedLevel);
        alertLevelCharacteristic.setValue(value);
        // Without response: the write completes without waiting for an acknowledgement from the
        // device, and no write callback is relied on here.
        alertLevelCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        boolean result = mBluetoothGatt.writeCharacteristic(alertLevelCharacteristic);
        ULog.i(TAG, "----发送的指令-- - 是否成功 = " + result + "--" + uuidStr + ", bytes = " + BytesUtils.bytes2HexStr(value));
        // sendDataTime is stamped only when the write was queued successfully.
        if (result) {
            ScaleCommondEditor.getInstance().sendDataTime = System.currentTimeMillis();
        }
    }

    /**
     * Passes adapter power changes to mBleSatusCallback and resets local state when the adapter
     * turns off; scan-finished broadcasts are only logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(
                    intent.getAction(),
                    BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The default 0 matches none of the adapter states, so a broadcast without the
                // extra is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_TURNING_ON) {
                    ULog.i("BLE state receiver", "STATE_TURNING_ON");
                    if (mBleSatusCallback != null) {
                        mBleSatusCallback.onBleTurningOn();
                    }
                } else if (state == BluetoothAdapter.STATE_ON) {
                    ULog.i("BLE state receiver", "STATE_ON");
                    if (mBleSatusCallback != null) {
                        mBleSatusCallback.onBleStateOn();
                    }

                } else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    ULog.i("BLE state receiver", "STATE_TURNING_OFF");
                    if (mBleSatusCallback != null) {
                        mBleSatusCallback.onBleTurningOff();
                    }
                    // Cleanup happens already on TURNING_OFF so scanning stops and the link is
                    // dropped while the adapter can still carry out those calls; the flags are
                    // reset at the same time.
                    stopScanDevice();
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                    }
                    isConnected = false;
                    mScanning = false;
                    deviceConnectState = BluetoothProfile.STATE_DISCONNECTED;
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    ULog.i("BLE state receiver", "STATE_OFF");
                    if (mBleSatusCallback != null) {
                        mBleSatusCallback.onBleStateOff();
                    }
                    // STATE_OFF only repeats the scan stop, since the connection state was already
                    // reset on TURNING_OFF.
                    stopScanDevice();
                }
            } else if (Objects.equals(intent.getAction(),
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                //蓝牙扫描结束
                ULog.i(TAG, "-----蓝牙扫描结束---");
            }
        }
    };

    /**
     * Listens only for adapter power changes and discovery-finished broadcasts, the two actions
     * mReceiver handles.
     */
    private IntentFilter makeBleStateFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return filter;
    }

    /**
     * enable and disable return before the change completes; mReceiver sees the result.
     */
    private void setBlueEnable(boolean onOff) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (onOff) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    /**
     * Reports whether the top activity of the first running task belongs to this app's package. It
     * returns false for a null context, no ActivityManager or an empty task list.
     */
    private boolean isForeground(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
            if (am != null) {
                // Only the most recent task is requested because only its top activity is
                // compared.
                runningTaskInfos = am.getRunningTasks(1);
            }
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                String topActivityPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
                if (!TextUtils.isEmpty(topActivityPackageName)
                        && topActivityPackageName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setBleSatusCallback(BleSatusCallback callback) {
        mBleSatusCallback = callback;
    }

    /**
     * Builds space-separated lowercase hex without zero padding, for example {0x0A, (byte)0xFF}
     * gives "a ff". An empty array gives an empty string. It is synchronized because the
     * StringBuffer is a shared field reused across calls.
     */
    private synchronized String getArrayString(byte[] array) {
        if (sb == null) {
            sb = new StringBuffer();
        }
        sb.setLength(0);
        for (int i = 0; i < array.length; i++) {
            byte b = array[i];
            // Masking with 0xFF stops negative bytes from sign-extending, so (byte)0xFF prints as
            // "ff" rather than "ffffffff".
            sb.append(Integer.toHexString(b & 0xFF)).append(" ");
        }
        // Removes the trailing space left by the loop; the check skips this for an empty array.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * disConnectDevice already stops scanning, so this only forwards to it.
     */
    public void disConnectAndStopScan() {
        ULog.i(TAG, "------disConnectAndStopScan-----");
        disConnectDevice();
    }


    /**
     * @describe: 按消息依次断开、关闭、释放gatt
     */
    private void dealRealseGatt(Message msg) {

        // Each branch carries out one release step and schedules the next with
        // sendMsg2MainHandler. Starting from the method GATT: disconnect, then close it 500 ms
        // later, then disconnect mBluetoothGatt 500 ms later, close it 1000 ms later, clear
        // references 1000 ms later, and finish 1000 ms later. The finish step clears the flag.
        if (msg.what == WHAT_REALSE_DISCONNECT_FINISH) {
            ULog.i(TAG, "关闭蓝牙 最终完成 把lastRealseDisconnectIng_Flag置为了false");
            //释放完了 恢复flag
            lastRealseDisconnectIng_Flag = false;
        }
        /**
         * 方法内的gatt 断开连接
         */
        else if (msg.what == WHAT_DISCONNECT_GATT_METHOD) {
            lastRealseDisconnectIng_Flag = true;
            BluetoothGatt methodGatt = ((BluetoothGatt) msg.obj);
            // arg1 is only logged; each branch hard-codes its own next step instead of reading it.
            int nextCmd = msg.arg1;
            ULog.i(TAG, "关闭蓝牙 执行了--方法中的gatt断开连接--methodGatt.disconnect())---nextCmd = " + nextCmd);
            if (methodGatt != null) {
                methodGatt.disconnect();
            }
            //关闭 方法中的gatt
            sendMsg2MainHandler(WHAT_CLOSE_GATT_METHOD, CLOSE_GATT_DEDAYED_small, methodGatt, WHAT_REFRESHDEVICECACHE_METHOD);
            return;
        }
        /**
         * 方法内的gatt-Close方法
         */
        else if (msg.what == WHAT_CLOSE_GATT_METHOD) {
            lastRealseDisconnectIng_Flag = true;
            BluetoothGatt methodGatt = (BluetoothGatt) msg.obj;
            int nextCmd = msg.arg1;
            ULog.i(TAG, "关闭蓝牙 执行了--方法中的gatt-Close方法--methodGatt.close())---nextCmd = " + nextCmd);
            if (methodGatt != null) {
                methodGatt.close();
            }
            //断开 全局的gatt
            sendMsg2MainHandler(WHAT_DISCONNECT_GATT_QUANJU, CLOSE_GATT_DEDAYED_small, methodGatt, WHAT_CLOSE_GATT_QUANJU);
            // The next step carries the method GATT in obj, but the QUANJU disconnect step acts on
            // mBluetoothGatt and passes that object on instead.
            return;
        }
        /**
         * 方法内的gatt-refreshDeviceCache方法
         */
        else if (msg.what == WHAT_REFRESHDEVICECACHE_METHOD) {
            lastRealseDisconnectIng_Flag = true;
            BluetoothGatt methodGatt = (BluetoothGatt) msg.obj;
            int nextCmd = msg.arg1;
            ULog.i(TAG, "关闭蓝牙 执行了--方法中的gatt\u91CA\u653E\u7F13\u5B58方法--refreshDeviceCache(methodGatt))--");
            //断开 全局的gatt
            sendMsg2MainHandler(WHAT_DISCONNECT_GATT_QUANJU, CLOSE_GATT_DEDAYED_small, null, WHAT_CLOSE_GATT_QUANJU);
            return;
        }
        /**
         * 全局的gatt断开连接
         */
        else if (msg.what == WHAT_DISCONNECT_GATT_QUANJU) {
            lastRealseDisconnectIng_Flag = true;
            ULog.i(TAG, "关闭蓝牙 执行了--全局的gatt断开连接--methodGatt.disconnect())---");
            // Acts on the current field rather than msg.obj, and hands mBluetoothGatt to the close
            // step 1000 ms later.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
            }
            //关闭 全局的gatt
            sendMsg2MainHandler(WHAT_CLOSE_GATT_QUANJU, CLOSE_GATT_DEDAYED_large, mBluetoothGatt, WHAT_REFRESHDEVICECACHE_QUANJU);
            return;
        }
        /**
         * 全局的gatt-Close方法
         */
        else if (msg.what == WHAT_CLOSE_GATT_QUANJU) {
            lastRealseDisconnectIng_Flag = true;
            BluetoothGatt methodGatt = ((BluetoothGatt) msg.obj);
            int nextCmd = msg.arg1;
            ULog.i(TAG, "关闭蓝牙 执行了--全局的gatt-Close方法--methodGatt.close())---nextCmd = " + nextCmd);
            if (methodGatt != null) {
                methodGatt.close();
                // References are cleared only when there was an object to close, so a null obj
                // leaves mBluetoothGatt and btService as they are.
                mBluetoothGatt = null;
                btService = null;
            }
            //刷新 全局的gatt
            sendMsg2MainHandler(WHAT_REFRESHDEVICECACHE_QUANJU, CLOSE_GATT_DEDAYED_large, methodGatt, WHAT_REALSE_DISCONNECT_FINISH);
            return;
        }
        /**
         * 全局的gatt-refreshDeviceCache方法
         */
        else if (msg.what == WHAT_REFRESHDEVICECACHE_QUANJU) {
            lastRealseDisconnectIng_Flag = true;
            BluetoothGatt methodGatt = ((BluetoothGatt) msg.obj);
            int nextCmd = msg.arg1;
            ULog.i(TAG, "关闭蓝牙 执行了--全局的gatt释放缓存方法--refreshDeviceCache(mBluetoothGatt))---nextCmd = " + nextCmd);
            // Schedules the finish message 1000 ms later and drops the GATT and service references
            // at once; the flag stays set until that message is handled.
            sendMsg2MainHandler(WHAT_REALSE_DISCONNECT_FINISH, CLOSE_GATT_DEDAYED_large, null, WHAT_NO_CMD);
            mBluetoothGatt = null;
            btService = null;

            return;
        }
    }

    /**
     * True from the start of a release chain until its finish step or removeDealRealseGatt; while
     * set, startDealBluetoothGatt refuses to start another chain.
     */
    private boolean lastRealseDisconnectIng_Flag;
    private long lastDealBluetoothGattTime;

    /**
     * @describe: 释放gatt：先断开并关闭方法中的gatt，再断开并关闭全局的gatt，最后清理引用
     */
    private void startDealBluetoothGatt(BluetoothGatt deviceGatt, BluetoothGatt globalGatt) {

        // Only one release chain at a time; a second request during the first is dropped, not
        // queued.
        if (lastRealseDisconnectIng_Flag) {
            ULog.i(TAG, "lastRealseDisconnectIng_Flag = true 上一次的释放未完成 此次 return");
            return;
        }
        lastRealseDisconnectIng_Flag = true;
        long currBluetoothTime = System.currentTimeMillis();
        // Recorded at the start of each chain; nothing in this class reads it back.
        lastDealBluetoothGattTime = currBluetoothTime;

        btService = null;

        // Nothing to release, so the finish message is sent at once to clear the flag again.
        if (deviceGatt == null && globalGatt == null) {
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessage(WHAT_REALSE_DISCONNECT_FINISH);
            }

            return;
        }

        // Same object: the method-GATT steps are skipped. Starting at t=0, the disconnect runs at
        // 1000, the close at 2000, the reference clearing at 3000 and the finish at 4000.
        // Different objects add the method steps and finish at 5000.
        if (Objects.equals(deviceGatt, globalGatt)) {
            ULog.i(TAG, "关闭蓝牙 执行了第一步 方法中的gatt和全局中的gatt --是-- 同一个对象");
            sendMsg2MainHandler(WHAT_DISCONNECT_GATT_QUANJU, CLOSE_GATT_DEDAYED_large, globalGatt, WHAT_CLOSE_GATT_QUANJU);
        } else {
            ULog.i(TAG, "关闭蓝牙 执行了第一步 方法中的gatt和全局中的gatt --不是-- 不是同一个对象");
            // The method GATT is handled first; the chain reaches mBluetoothGatt afterwards.
            sendMsg2MainHandler(WHAT_DISCONNECT_GATT_METHOD, CLOSE_GATT_DEDAYED_large, deviceGatt, WHAT_DISCONNECT_GATT_QUANJU);
        }

    }

    /**
     * 向主线程Handler发送延时消息，arg1为下一步指令
     */
    private void sendMsg2MainHandler(int what, long delay, Object gatt, int nextCmd) {
        // Takes a pooled Message; arg1 carries the next command code and obj the GATT object for
        // the step.
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = nextCmd;
        message.obj = gatt;
        // With no main handler the step is never delivered, so the chain stops at this point.
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * @describe: 移除释放gatt流程中的所有消息并复位标志
     */
    private void removeDealRealseGatt() {
        // Cancels every queued release step and clears the flag, so a new chain or a fresh
        // discovery can start at once.
        if (mMainHandler != null) {
            mMainHandler.removeMessages(WHAT_DISCONNECT_GATT_METHOD);
            mMainHandler.removeMessages(WHAT_DISCONNECT_GATT_QUANJU);
            mMainHandler.removeMessages(WHAT_CLOSE_GATT_METHOD);
            mMainHandler.removeMessages(WHAT_CLOSE_GATT_QUANJU);
            mMainHandler.removeMessages(WHAT_CLOSE_GATT_QUANJU);
            mMainHandler.removeMessages(WHAT_REFRESHDEVICECACHE_METHOD);
            mMainHandler.removeMessages(WHAT_REFRESHDEVICECACHE_QUANJU);
            mMainHandler.removeMessages(WHAT_REALSE_DISCONNECT_FINISH);
            ULog.i(TAG, "removeDealRealseGatt all what 把lastRealseDisconnectIng_Flag置为了false");
            lastRealseDisconnectIng_Flag = false;
        }
    }
}

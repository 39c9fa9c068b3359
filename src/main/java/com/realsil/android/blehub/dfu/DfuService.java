package com.realsil.android.blehub.dfu;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The DFU (OTA) service: bind it and cast the binder with RealsilDfuStub.asInterface. One update
 * runs at a time, on an OtaThread. Work mode 0 connects to the target in app mode, switches it to
 * OTA mode and scans for it; work mode 1 takes the target as already in OTA mode at the address.
 * In OTA mode: connect, discover the DFU service, enable control point notifications, check the
 * version (when set), START with the image size, the image in packets over the data
 * characteristic, VALIDATE, ACTIVATE. The commands and the image format are described in the
 * stand-in target, stubs/dfu.
 */
public class DfuService extends Service {
    static final String TAG = "DfuService";

    public static final UUID OTA_SERVICE_UUID = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_SERVICE_UUID_ALT = UUID.fromString("0000ff20-0000-1000-8000-00805f9b34fb");
    public static final UUID OTA_CHARACTERISTIC_UUID = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_SERVICE_UUID = UUID.fromString("0000ff30-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("0000ff31-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_DATA_UUID = UUID.fromString("0000ff32-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    static final byte[] RESET_COMMAND = {5};
    private static final byte[] ENTER_OTA_COMMAND = {1};
    private static final int HEADER_SIZE = 6;
    private static final int PACKET_SIZE = 20;
    /** Time limit of each wait for the target, in ms. */
    static long waitTimeout = 10000;

    /** otaState: app mode, switching the target to OTA mode (work mode 0). */
    public static final int STA_ENTER_OTA = 258;
    /** otaState: scanning for the target in OTA mode (work mode 0). */
    public static final int STA_FIND_OTA = 259;
    /** otaState: connected in OTA mode, sending the image. */
    public static final int STA_OTA = 261;
    /** otaState: image validated and activated, the final result of a good update. */
    public static final int STA_SUCCESS = 262;

    /** The target did not answer in time. */
    public static final int ERROR_TIMEOUT = 264;
    /** The target (or its service) was not found in time. */
    public static final int ERROR_NOT_FOUND = 265;
    /** Version check on: the image is not newer than the target's. */
    public static final int ERROR_VERSION = 266;
    /** The target refused a command: ERROR_TARGET | its status byte. */
    public static final int ERROR_TARGET = 0x200;

    volatile int otaState;
    volatile int workMode;
    volatile int errorState;
    volatile int connectionState;
    volatile int bytesSent;
    volatile int imageSizeInBytes;
    volatile boolean isDisconnectOK;
    volatile boolean isConnectedCallbackCome;
    volatile boolean isNotificationCome;
    volatile boolean notificationsEnabled;
    volatile boolean writeSuccess;
    volatile boolean writeComplete;
    volatile boolean readComplete;
    volatile boolean imageSent;
    volatile boolean scanning;
    volatile boolean isScanTheDevice;
    volatile boolean otaRunning;
    volatile boolean versionCheck;
    volatile byte[] notificationValue;
    final byte[] secretKey = new byte[32];
    final Object stateLock = new Object();
    final Object writeLock = new Object();
    final Object readLock = new Object();
    final Object scanLock = new Object();
    volatile BluetoothGattCharacteristic otaCharacteristic;
    volatile BluetoothGattCharacteristic dfuControlPoint;
    volatile BluetoothGattCharacteristic dfuData;
    volatile BluetoothGatt gatt;
    volatile String targetAddress;
    volatile String deviceAddress;
    volatile String deviceName;
    final SpeedControl speedControl = new SpeedControl();
    final RemoteCallbackList<IRealsilDfuCallback> callbacks = new RemoteCallbackList<>();
    final Map<String, IRealsilDfuCallback> callbackMap = new HashMap<>();

    private final DfuGattCallback gattCallback = new DfuGattCallback(this);
    private final DfuLeScanCallback scanCallback = new DfuLeScanCallback(this);
    private BluetoothAdapter adapter;
    private DfuServiceBinder binder;
    private byte[] image;
    private int imageVersion;
    private volatile int lastProgress;

    private interface Condition {
        boolean met();
    }

    private interface Call {
        void on(IRealsilDfuCallback callback) throws RemoteException;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        binder = new DfuServiceBinder(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        callbacks.kill();
        super.onDestroy();
    }

    static String Bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    boolean isWorking() {
        return otaRunning;
    }

    /** Reads the image and starts the OtaThread; false while working or when the input is unusable. */
    boolean start(String address, String name, String imagePath) {
        if (otaRunning) {
            Log.e(TAG, "start error, is in OTA right now, return");
            return false;
        }
        String upperAddress = address.toUpperCase(Locale.US);
        if (!BluetoothAdapter.checkBluetoothAddress(upperAddress)) {
            Log.e(TAG, "start error, bad address: " + address);
            return false;
        }
        try (RandomAccessFile file = new RandomAccessFile(imagePath, "r")) {
            byte[] raw = new byte[(int) file.length()];
            file.readFully(raw);
            if (raw.length <= HEADER_SIZE) {
                Log.e(TAG, "start error, the image is too short: " + raw.length);
                return false;
            }
            imageVersion = (raw[0] & 0xff) | (raw[1] & 0xff) << 8;
            // Whole 16-byte blocks go AES encrypted with the secret key, the tail as it is
            image = raw.clone();
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
            cipher.doFinal(raw, 0, raw.length / 16 * 16, image, 0);
        } catch (Exception e) {
            Log.e(TAG, "start error, can not read the image: " + e);
            return false;
        }
        imageSizeInBytes = image.length;
        targetAddress = upperAddress;
        deviceName = name;
        otaRunning = true;
        new OtaThread(this).start();
        return true;
    }

    /** Work mode 0: switches the target to OTA mode, then scans for it (DfuLeScanCallback). */
    void prepareDevice() throws DfuException {
        resetOtaStep();
        setState(STA_ENTER_OTA);
        connect(targetAddress);
        sendCommand(gatt, otaCharacteristic, ENTER_OTA_COMMAND);
        // The target restarts in OTA mode and drops this link
        closeGatt(gatt);
        setState(STA_FIND_OTA);
        isScanTheDevice = false;
        scanning = true;
        adapter.startLeScan(scanCallback);
        try {
            waitFor(scanLock, () -> isScanTheDevice, ERROR_NOT_FOUND);
        } finally {
            if (scanning) {
                stopScan(false);
            }
        }
    }

    void resetOtaStep() {
        errorState = 0;
        connectionState = 0;
        bytesSent = 0;
        imageSent = false;
        writeSuccess = true;
        notificationsEnabled = false;
        isNotificationCome = false;
        lastProgress = -1;
    }

    void runOta() throws DfuException {
        setState(STA_OTA);
        connect(deviceAddress);
        gatt.setCharacteristicNotification(dfuControlPoint, true);
        BluetoothGattDescriptor descriptor = dfuControlPoint.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null) {
            throw new DfuException(263);
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
        waitFor(stateLock, () -> notificationsEnabled, ERROR_TIMEOUT);
        if (versionCheck) {
            // A read of the control point gives the target's image version
            readComplete = false;
            gatt.readCharacteristic(dfuControlPoint);
            waitFor(readLock, () -> readComplete, ERROR_TIMEOUT);
            int targetVersion = dfuControlPoint.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
            Log.i(TAG, "image version " + imageVersion + ", target version " + targetVersion);
            if (imageVersion <= targetVersion) {
                throw new DfuException(ERROR_VERSION);
            }
        }
        int size = imageSizeInBytes;
        sendCommand(gatt, dfuControlPoint, new byte[]{1, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)});
        waitResponse(1);
        speedControl.start();
        // Each data write acknowledged in DfuGattCallback sends the next packet
        sendNextPacket();
        while (!imageSent) {
            final int sent = bytesSent;
            waitFor(writeLock, () -> imageSent || !writeSuccess || bytesSent != sent, ERROR_TIMEOUT);
            if (!writeSuccess) {
                writeSuccess = true;
                sendNextPacket();
            }
        }
        sendCommand(gatt, dfuControlPoint, new byte[]{3});
        waitResponse(3);
        // The target restarts on activation; out of STA_OTA its disconnect is no error
        otaState = STA_SUCCESS;
        sendCommand(gatt, dfuControlPoint, new byte[]{4});
        release();
        setState(STA_SUCCESS);
    }

    /** Writes one command and waits for its write callback. */
    void sendCommand(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] command) throws DfuException {
        if (connectionState != -3) {
            throw new DfuException(0x800);
        }
        isNotificationCome = false;
        writeComplete = false;
        characteristic.setValue(command);
        if (!gatt.writeCharacteristic(characteristic)) {
            throw new DfuException(0x400 | BluetoothGatt.GATT_FAILURE);
        }
        waitFor(writeLock, () -> writeComplete, ERROR_TIMEOUT);
    }

    /** Sends the packet at bytesSent, or only reports the progress once the image is sent. */
    void sendNextPacket() {
        int progress = (int) (bytesSent * 100L / imageSizeInBytes);
        if (progress != lastProgress) {
            lastProgress = progress;
            broadcast(callback -> callback.onProgressChanged(progress));
        }
        if (imageSent || connectionState != -3) {
            return;
        }
        int length = Math.min(PACKET_SIZE, imageSizeInBytes - bytesSent);
        speedControl.block(length);
        dfuData.setValue(Arrays.copyOfRange(image, bytesSent, bytesSent + length));
        if (!gatt.writeCharacteristic(dfuData)) {
            errorState = 0x400 | BluetoothGatt.GATT_FAILURE;
        }
    }

    /** Closes the link that failed, so that runOta connects again. */
    void handleRetry(BluetoothGatt gatt, int errorCode) {
        Log.i(TAG, "link error " + errorCode + ", connect again");
        closeGatt(gatt);
    }

    private void closeGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.close();
        }
        this.gatt = null;
        connectionState = 0;
    }

    void release() {
        if (scanning) {
            stopScan(true);
        }
        if (gatt != null && connectionState != 0) {
            isDisconnectOK = false;
            gatt.disconnect();
            try {
                waitFor(stateLock, () -> isDisconnectOK, ERROR_TIMEOUT);
            } catch (DfuException e) {
                Log.d(TAG, "release, disconnected with: " + e);
            }
        }
        closeGatt(gatt);
    }

    void reportError(int errorCode) {
        Log.e(TAG, "report error: " + errorCode);
        broadcast(callback -> callback.onError(errorCode));
    }

    /** Stops the scan; notify wakes a thread waiting for the scan. */
    void stopScan(boolean notify) {
        scanning = false;
        adapter.stopLeScan(scanCallback);
        if (notify) {
            synchronized (scanLock) {
                scanLock.notifyAll();
            }
        }
    }

    private void connect(String address) throws DfuException {
        gatt = adapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        waitFor(stateLock, () -> connectionState == -3, ERROR_NOT_FOUND);
    }

    private void waitResponse(int opCode) throws DfuException {
        waitFor(stateLock, () -> isNotificationCome, ERROR_TIMEOUT);
        byte[] value = notificationValue;
        if (value.length < 3 || value[1] != opCode || value[2] != 1) {
            throw new DfuException(ERROR_TARGET | (value.length < 3 ? 0 : value[2] & 0xff));
        }
    }

    /** Waits on lock until the condition is met; throws errorState once set, or timeoutError. */
    private void waitFor(Object lock, Condition condition, int timeoutError) throws DfuException {
        long end = System.currentTimeMillis() + waitTimeout;
        synchronized (lock) {
            while (!condition.met() && errorState == 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new DfuException(timeoutError);
                }
                try {
                    // Short waits: a link drop wakes stateLock only
                    lock.wait(Math.min(left, 100));
                } catch (InterruptedException e) {
                    throw new DfuException(timeoutError);
                }
            }
        }
        if (errorState != 0) {
            throw new DfuException(errorState);
        }
    }

    private void setState(int state) {
        otaState = state;
        broadcast(callback -> callback.onStateChanged(state));
    }

    private void broadcast(Call call) {
        synchronized (callbacks) {
            for (int i = callbacks.beginBroadcast() - 1; i >= 0; i--) {
                try {
                    call.on(callbacks.getBroadcastItem(i));
                } catch (RemoteException e) {
                    Log.e(TAG, "callback error: " + e);
                }
            }
            callbacks.finishBroadcast();
        }
    }
}

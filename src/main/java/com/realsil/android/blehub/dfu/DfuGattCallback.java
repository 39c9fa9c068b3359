/*
 * Receives GATT events for the link that DfuService drives and turns each one into shared state on
 * that service: connection and error codes, the discovered OTA or DFU characteristics, write and
 * read completion, and notification payloads. A worker thread waits on stateLock, writeLock or
 * readLock, and each handler stores its results in service fields before calling notifyAll under
 * the matching lock, so the woken thread reads finished values. A connect leads to service
 * discovery, discovery picks characteristics according to otaState, and each completed write to
 * the data characteristic advances the image transfer through sendNextPacket. Link and discovery
 * failures are stored as status | 0x800, and read, write and descriptor failures as status |
 * 0x400.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.Arrays;

class DfuGattCallback extends BluetoothGattCallback {

    /**
     * Every handler writes into this service; the handlers are called by the Android Bluetooth
     * stack, not by the thread that waits on the service locks.
     */
    final DfuService service;

    DfuGattCallback(final DfuService dfuService) {
        this.service = dfuService;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        Log.d(DfuService.TAG, "onConnectionStateChange: status = " + status + ",newState = " + newState);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(DfuService.TAG, "onConnectionStateChange: Connected to GATT server");
                // -2 marks the step after connecting but before discovery; onServicesDiscovered
                // moves it to -3 and a disconnect resets it to 0.
                service.connectionState = -2;
                boolean r = gatt.discoverServices();
                Log.d(DfuService.TAG, "onConnectionStateChange: Attempting to start service discovery..." + (r ? "succeed" : "failed"));
                // On success the waiting thread is woken by onServicesDiscovered
                if (r)
                    return;
                // If discovery cannot be started, error 258 is stored and the code falls through,
                // so the waiting thread is still woken and sees the error instead of waiting for
                // onServicesDiscovered.
                service.errorState = 258;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(DfuService.TAG, "onConnectionStateChange: Disconnected from GATT server");
                // A drop while otaState is STA_OTA is stored as an error with bit 0x800, the flag
                // OtaThread uses to decide on a retry. A drop in any other state only marks the
                // link as down.
                if (service.otaState == DfuService.STA_OTA) {
                    service.errorState = status | 0x800;
                    Log.i(DfuService.TAG, "disconnect in OTA process, mErrorState: " + service.errorState);
                }
                // Both fields are set on any disconnect with a success status, whatever otaState
                // is.
                service.connectionState = 0;
                service.isDisconnectOK = true;
            }
        } else {
            Log.i(DfuService.TAG, "onConnectionStateChange error: status " + status + " newState: " + newState);
            // A non-success status drops the link state whatever newState is; for example, status
            // 133 gives errorState 133 | 0x800 = 2181, which carries the retry flag.
            service.connectionState = 0;
            service.errorState = status | 0x800;
        }
        // This is reached on every path except a successful start of discovery, so the connect
        // waiter wakes for connect failures and disconnects alike.
        synchronized (service.stateLock) {
            service.isConnectedCallbackCome = true;
            service.stateLock.notifyAll();
        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        Log.d(DfuService.TAG, "onServicesDiscovered: status Casen = " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattService otaService;
            // When otaState is STA_ENTER_OTA, one OTA characteristic is used, with a fallback to the
            // alternate service UUID. Otherwise the DFU service must offer both the control point
            // and the data characteristic.
            if (service.otaState == DfuService.STA_ENTER_OTA) {
                otaService = gatt.getService(DfuService.OTA_SERVICE_UUID);
                if (otaService == null) {
                    otaService = gatt.getService(DfuService.OTA_SERVICE_UUID_ALT);
                    if (otaService == null) {
                        Log.e(DfuService.TAG, "OTA service not found");
                        service.errorState = 262;
                        // The early returns here and below leave connectionState at -2 and skip
                        // the notify at the end, with errorState 262 or 263 holding the reason.
                        return;
                    }
                }

                service.otaCharacteristic = otaService.getCharacteristic(DfuService.OTA_CHARACTERISTIC_UUID);
                if (service.otaCharacteristic == null) {
                    Log.e(DfuService.TAG, "OTA characteristic not found");
                    service.errorState = 263;
                    return;
                }
                // The single OTA characteristic is written without response.
                service.otaCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            } else {
                otaService = gatt.getService(DfuService.DFU_SERVICE_UUID);
                if (otaService == null) {
                    Log.e(DfuService.TAG, "OTA service not found");
                    service.errorState = 262;
                    return;
                }

                service.dfuControlPoint = otaService.getCharacteristic(DfuService.DFU_CONTROL_POINT_UUID);
                if (service.dfuControlPoint == null) {
                    Log.e(DfuService.TAG, "OTA characteristic not found with: " + DfuService.DFU_CONTROL_POINT_UUID.toString());
                    service.errorState = 263;
                    return;
                }
                // Control point commands use acknowledged writes, while image packets on dfuData,
                // set below, are written without response.
                service.dfuControlPoint.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                service.dfuData = otaService.getCharacteristic(DfuService.DFU_DATA_UUID);
                if (service.dfuData == null) {
                    Log.e(DfuService.TAG, "OTA characteristic not found with: " + DfuService.DFU_DATA_UUID.toString());
                    service.errorState = 263;
                    return;
                }
                service.dfuData.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            Log.d(DfuService.TAG, "onServicesDiscovered: Services discovered");
            // -3 is reached only when every characteristic required by the chosen branch was
            // found.
            service.connectionState = -3;
        } else {
            Log.e(DfuService.TAG, "onServicesDiscovered: error status = " + status);
            service.errorState = status | 0x800;
        }
        synchronized (service.stateLock) {
            service.isConnectedCallbackCome = true;
            service.stateLock.notifyAll();
        }
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic
            characteristic, final int status) {
        // Only writes to the data characteristic count toward progress; a successful control point
        // write just sets writeSuccess. For example, a 100-byte image sent as 20-byte packets
        // makes bytesSent 100 on the fifth success, which sets imageSent to true, and
        // sendNextPacket is still called.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.writeSuccess = true;
            if (DfuService.DFU_DATA_UUID.equals(characteristic.getUuid())) {
                service.bytesSent += characteristic.getValue().length;   //Calculate the size of sent image here
                Log.i(DfuService.TAG, "onCharacteristicWrite(): mBytesSent = " + service.bytesSent + "; " +
                        "Total mImageSizeInBytes = "+ service.imageSizeInBytes);
                // imageSent needs exact equality, so a total that passes imageSizeInBytes without
                // matching it leaves imageSent false.
                service.imageSent = (service.bytesSent == service.imageSizeInBytes);
                service.sendNextPacket();
            }
        } else if(status == 0x101) {
            Log.d(DfuService.TAG, "Characteristic write error: " + status);
            if (DfuService.DFU_DATA_UUID.equals(characteristic.getUuid())) {
                service.writeSuccess = false;
                Log.d(DfuService.TAG, "write image packet error:" + status + " please retry.");
            }
        } else {
            // Other failures are stored tagged with 0x400; for example, status 3 becomes 0x403 =
            // 1027, which lacks the 0x800 bit.
            service.errorState = status | 0x400;
            Log.e(DfuService.TAG, "Characteristic write error: " + service.errorState);
        }

        // Every outcome, success or failure, sets writeComplete and signals writeLock.
        synchronized (service.writeLock) {
            service.writeComplete = true;
            service.writeLock.notifyAll();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d(DfuService.TAG, "onCharacteristicWrite(): status = " + status);
        // A successful read records nothing here, since the value stays in the characteristic
        // object; only failures update errorState.
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                break;
            default:
                service.errorState = status | 0x400;
                Log.e(DfuService.TAG, "Characteristic read error: " + service.errorState);
                break;
        }
        synchronized (service.readLock) {
            service.readComplete = true;
            service.readLock.notifyAll();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        // Byte 0 is read as the response type and byte 1 as the op code of the request it answers;
        // only type 16 is handled.
        int type = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        int requestOpCode = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        Log.d(DfuService.TAG, "onCharacteristicChanged: responseType = " + type + ", requestOpCode = " + requestOpCode);
        // Responses to op code 7 are ignored; any other response wakes the waiting thread
        if (type == 16) {
            if (requestOpCode == 7) {
                Log.w(DfuService.TAG, "we do not wait for connection parameters notification, value: " + Arrays.toString(characteristic.getValue()));
            } else {
                // The payload is stored before the flag is set and the notify is sent, so the
                // woken thread sees the full value.
                service.notificationValue = characteristic.getValue();
                synchronized (service.stateLock) {
                    service.isNotificationCome = true;
                    service.stateLock.notifyAll();
                }
            }
        }
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor,
                                  final int status) {
        Log.d(DfuService.TAG, "onDescriptorWrite(): status = " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only a successful write of the client configuration descriptor sets
            // notificationsEnabled; a successful write to any other descriptor leaves it
            // unchanged.
            if (DfuService.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                service.notificationsEnabled = true;
            }
        } else {
            Log.e(DfuService.TAG, "onDescriptorWrite(): Descriptor write error: " + status);
            service.errorState = status | 0x400;
        }
        // Unlike the other handlers, this one sets no completion flag, so the waiter learns the
        // outcome only from notificationsEnabled or errorState.
        synchronized (service.stateLock) {
            service.stateLock.notifyAll();
        }
    }

}

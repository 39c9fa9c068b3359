/*
 * Stand-in OTA target for com.realsil.android.blehub.dfu.DfuService, on Robolectric's Bluetooth
 * shadows (a test source root): a plain device written from the client's calls, not the maker's.
 * It takes the connections made to its address, serves the DFU services, answers the commands,
 * receives and checks the image, and can drop the link once.
 *
 * The tree shows no UUIDs, commands or image format; these plain ones are used (the UUIDs are
 * DfuService's constants, 16-bit forms FFxx on the Bluetooth base UUID):
 * - App mode, name as given: service FF10 (OTA_SERVICE_UUID), characteristic FF11 (write without
 *   response). Writing {1} there restarts the target in OTA mode.
 * - OTA mode, name "BeeTgt": service FF30 (DFU_SERVICE_UUID), control point FF31 (write, notify,
 *   read) and data FF32 (write without response). It advertises a 31-byte scan record: flags, the
 *   name, and manufacturer data (company 0xFFFF) ending at bytes 25..30 with its address.
 * - Control point reads give the current image version (2 bytes, little endian). Commands are
 *   answered by a notification {16, op, status}, status 1 = success:
 *   {1, size (4 bytes LE)} start: the next size bytes on the data characteristic are the image;
 *   {3} validate: 1 if the image is whole and good, else 2;
 *   {4} activate: install the validated image and restart in app mode (no answer);
 *   {5} reset: drop the image and restart in app mode (no answer).
 * - Image: bytes 0-1 version (LE), bytes 2-5 CRC32 of the bytes after these 6 (LE), then the body.
 *   Whole 16-byte blocks arrive AES-256 (ECB) encrypted with the key; the tail under 16 bytes plain.
 */
package stubs.dfu;

import static com.realsil.android.blehub.dfu.DfuService.DFU_CONTROL_POINT_UUID;
import static com.realsil.android.blehub.dfu.DfuService.DFU_DATA_UUID;
import static com.realsil.android.blehub.dfu.DfuService.DFU_SERVICE_UUID;
import static com.realsil.android.blehub.dfu.DfuService.OTA_CHARACTERISTIC_UUID;
import static com.realsil.android.blehub.dfu.DfuService.OTA_SERVICE_UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class DfuTarget implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** AES key of the image, 32 bytes (zeros until set). */
    public final byte[] key = new byte[32];
    /** Version of the installed image. */
    public volatile int version;
    /** The image installed by the last activation (decrypted), or null. */
    public volatile byte[] installed;
    /** Connections taken and reset commands received. */
    public volatile int connections, resets;

    private final String address;
    private final String name;
    private final BluetoothDevice device;
    /** The radio: callbacks reach the client on this thread, as from a binder thread. */
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private volatile boolean otaMode;
    private int dropAt = -1;
    private int expected;
    private ByteArrayOutputStream received;
    private byte[] validated;

    public DfuTarget(String address, String name, int version, boolean otaMode) {
        this.address = address;
        this.name = name;
        this.version = version;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(this);
        setMode(otaMode);
        radio.scheduleWithFixedDelay(this::advertise, 0, 50, TimeUnit.MILLISECONDS);
    }

    /** The link drops once, when this many image bytes have come. */
    public void dropLinkAt(int bytes) {
        dropAt = bytes;
    }

    public void close() {
        radio.shutdownNow();
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        connections++;
        Link link = new Link(gatt);
        radio.execute(() -> link.shadow.notifyConnection(address));
    }

    private void setMode(boolean otaMode) {
        this.otaMode = otaMode;
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(otaMode ? "BeeTgt" : name);
    }

    private void advertise() {
        if (!otaMode) {
            return;
        }
        ByteBuffer record = ByteBuffer.allocate(31);
        record.put(new byte[]{2, 1, 6, 7, 9}).put("BeeTgt".getBytes()).put(new byte[]{19, (byte) 0xff, (byte) 0xff, (byte) 0xff});
        record.position(25);
        for (String part : address.split(":")) {
            record.put((byte) Integer.parseInt(part, 16));
        }
        try {
            ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
                callback.onLeScan(device, -50, record.array());
            }
        } catch (RuntimeException e) {
            // the scanner changed its callbacks meanwhile: next round
        }
    }

    private byte[] versionBytes() {
        return new byte[]{(byte) version, (byte) (version >> 8)};
    }

    /** Handles a write that reached the target, on the radio thread. */
    private void received(Link link, UUID uuid, byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        if (OTA_CHARACTERISTIC_UUID.equals(uuid)) {
            if (value[0] == 1) {
                link.restart(true);
            }
        } else if (DFU_DATA_UUID.equals(uuid)) {
            received.write(value, 0, value.length);
            if (dropAt >= 0 && received.size() >= dropAt) {
                dropAt = -1;
                link.drop();
            }
        } else if (value[0] == 1) {
            expected = in.getInt(1);
            received = new ByteArrayOutputStream();
            link.answer(1, 1);
        } else if (value[0] == 3) {
            validated = check(received.toByteArray());
            link.answer(3, validated != null ? 1 : 2);
        } else if (value[0] == 4 && validated != null) {
            installed = validated;
            version = (installed[0] & 0xff) | (installed[1] & 0xff) << 8;
            link.restart(false);
        } else if (value[0] == 5) {
            resets++;
            received = null;
            validated = null;
            link.restart(false);
        }
    }

    /** The decrypted image if it is whole and its CRC32 matches, else null. */
    private byte[] check(byte[] data) {
        if (data.length != expected || data.length <= 6) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            cipher.doFinal(data.clone(), 0, data.length / 16 * 16, data, 0);
        } catch (Exception e) {
            return null;
        }
        CRC32 crc = new CRC32();
        crc.update(data, 6, data.length - 6);
        return (int) crc.getValue() == ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(2) ? data : null;
    }

    /** One client connection: wraps the client's callback, so the target sees what is sent. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback client;
        final BluetoothGattCharacteristic controlPoint;
        volatile boolean up = true;
        volatile boolean notify;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadow = Shadow.extract(gatt);
            client = shadow.getGattCallback();
            shadow.setGattCallback(this);
            BluetoothGattService service;
            if (otaMode) {
                service = new BluetoothGattService(DFU_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                controlPoint = new BluetoothGattCharacteristic(DFU_CONTROL_POINT_UUID,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY
                                | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_WRITE);
                controlPoint.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
                // The shadow answers no read of a characteristic without a value
                controlPoint.setValue(versionBytes());
                service.addCharacteristic(controlPoint);
                service.addCharacteristic(new BluetoothGattCharacteristic(DFU_DATA_UUID,
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
                shadow.allowCharacteristicNotification(controlPoint);
            } else {
                service = new BluetoothGattService(OTA_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                controlPoint = null;
                service.addCharacteristic(new BluetoothGattCharacteristic(OTA_CHARACTERISTIC_UUID,
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            }
            shadow.addDiscoverableService(service);
        }

        /** Delivers an event to the client on the radio thread, unless the client has closed. */
        void deliver(Runnable event) {
            radio.execute(() -> {
                if (!shadow.isClosed()) {
                    event.run();
                }
            });
        }

        void answer(int opCode, int status) {
            if (notify) {
                controlPoint.setValue(new byte[]{16, (byte) opCode, (byte) status});
                deliver(() -> client.onCharacteristicChanged(gatt, controlPoint));
            }
        }

        /** Link loss: the client sees status 8 (connection timeout). */
        void drop() {
            up = false;
            deliver(() -> client.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED));
        }

        /** Drops the link after the write's answer, and comes back in the given mode. */
        void restart(boolean toOtaMode) {
            up = false;
            radio.execute(() -> {
                shadow.notifyDisconnection(address);
                setMode(toOtaMode);
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            up = newState == BluetoothProfile.STATE_CONNECTED;
            deliver(() -> client.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            deliver(() -> client.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notify = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            deliver(() -> client.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            characteristic.setValue(versionBytes());
            deliver(() -> client.onCharacteristicRead(g, characteristic, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (!up) {
                return;
            }
            byte[] value = characteristic.getValue().clone();
            radio.execute(() -> {
                if (up) {
                    received(this, characteristic.getUuid(), value);
                }
            });
            deliver(() -> client.onCharacteristicWrite(g, characteristic, status));
        }
    }
}

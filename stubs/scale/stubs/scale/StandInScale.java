/*
 * Stand-in body-fat scale for com.ralmevo.btlibrary (BtBleManager / ScaleBle), on Robolectric's
 * Bluetooth shadows (a test source root): a plain device written from the library's calls, not the
 * maker's. It advertises under its name, takes the connections made to its address, serves service
 * FAA0 (write FAA1, notify FAA2 with CCCD 2902), unmasks what the library writes and answers it.
 *
 * Library to scale (the XOR mask of BleCommandEditor.encrypt undone; 0xAD frames are not masked):
 *   AB 09 98 YL YH MO DD hh mm ss WD  clock        -> sets its clock, answers 8D 08 02 YH YL MO DD hh mm ss
 *   AB 10 9E ID0..ID6 SX AG HT WL WH IL IH RO user -> keeps the user (ScaleUser.buildScaleUserData), 8D 01 0E
 *   AB 02 A1 00                       delete users -> 8D 01 10
 *   AB 01 9C                          version      -> 8D 08 0C BH BL SH SL 00 00 00 (BLE chip, scale firmware)
 *   AB 07/08 9B ID0..ID6 [00]         history      -> the first record held for that id, or "done" 8D 01 0B
 *   AB 02 9B 01                       history ACK  -> the next record, or "done" after the last
 *   AB 02 A3 00                       measurement ACK (counted)
 *   AB 01 B0                          heartbeat (counted)
 *   AB 06 9D TT NL NH CS 00           OTA request  -> 8D 02 09 01 (ready; 00 for no packages or refuseOta)
 *   AD X I' IH D0..D15                OTA package  -> 8D 04 0A IH IL 01 when X and the index are right,
 *                                                     else 8D 04 0A EH EL 00 (E = the index it waits for);
 *                                     after the last: 8D 03 14 RE TT, RE 1 when the CRC-8 matches CS, else 0
 * The tree leaves the sleep-time and disconnect frames empty; these plain values are used:
 *   AB 02 A4 SS                       sleep time: SS seconds awake after a measurement (the library sends 10)
 *   AB 01 A5                          disconnect: the scale drops the link (status 19, remote closed)
 * Scale to library (ScaleMessageAnalyser's layout, not masked): stepOn sends wake 8D 02 13 01, the unit
 * 8D 02 03 UU when it changed, then 8D 11 08 00 WH WL FH FL RH RL YH YL MO DD hh mm ss 00 UU
 * (weight 0.1 kg, fat 0.1 % from the last user with CsAlgoBuilderEx, 0 without a user); stepOff sends
 * sleep 8D 02 13 00; history records are 8D 11 11 SU ... in the same layout. A reading taken with
 * no phone listening is kept as a history record of the last user set.
 *
 * Events reach the library on one "radio" thread, as from a binder thread. A new link comes up when
 * the main looper next runs; the phone's own disconnect is reported 20 ms later. The shadow answers
 * a descriptor write at once; like a real stack, a second one while the first is unanswered gets
 * none. Tests drive the main looper: waitFor(...) runs both until a condition holds. Tests that connect
 * should use @Config(shadows = ShadowFakeClockSleep.class), so the library's heartbeat thread sleeps
 * on Robolectric's clock instead of running it forward.
 */
package stubs.scale;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.chipsea.healthscale.CsAlgoBuilderEx;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

public class StandInScale implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final UUID SERVICE = UUID.fromString("0000faa0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000faa1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000faa2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte[] MASK = {0x16, 0x15, 0x14, 0x13, 0x12, 0x11};

    /** A user the scale keeps (from the set-user frame). */
    public static class User {
        public String btId;
        public int sex, age, height, role;
        public float weight;
        public int impedance;
    }

    /** Firmware versions it reports; images installed by OTA (type 1 BLE, 2 scale). */
    public volatile int bleVersion = 0x0100, scaleVersion = 0x0100;
    public final Map<Integer, byte[]> installed = new ConcurrentHashMap<>();
    /** Users kept, by bt id; the last one set weighs the next measurement. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Seconds awake after a measurement, as last set (0 = never set). */
    public volatile int sleepSeconds;
    /** While set, it answers OTA requests that it cannot update. */
    public volatile boolean refuseOta;

    private final String address;
    private final BluetoothDevice device;
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private final AtomicInteger events = new AtomicInteger();
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    private final List<byte[]> history = new ArrayList<>();
    private final List<String> historyIds = new ArrayList<>();
    private volatile Link link;
    private volatile boolean discoverable;
    private User lastUser;
    private boolean unitLb;
    private long clockOffset;
    private String historyFor;
    private int otaType, otaCount, otaCrc, otaNext, corruptIndex = -1;
    private ByteArrayOutputStream otaData;

    public StandInScale(String address, String name) {
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Advertising on or off: while on and not connected, it answers each LE scan every 50 ms. */
    public void setDiscoverable(boolean on) {
        if (on && !discoverable) {
            discoverable = true;
            radio.execute(this::advertise);
        }
        discoverable = on;
    }

    public void close() {
        discoverable = false;
        radio.shutdownNow();
    }

    /**
     * Someone steps on: wake, the unit if it changed, then the measurement (weight in kg or lb).
     * With no phone listening it is kept as a history record of the last user, if there is one.
     */
    public void stepOn(float weight, int impedance, boolean lb) {
        float kg = lb ? weight * 0.45359237f : weight;
        radio.execute(() -> {
            Link l = link;
            if ((l == null || !l.notifying) && lastUser != null) {
                unitLb = lb;
                history.add(record(0x11, 0, kg, impedance, now()));
                historyIds.add(lastUser.btId);
                return;
            }
            notify(0x13, 1);
            if (lb != unitLb) {
                unitLb = lb;
                notify(0x03, lb ? 1 : 0);
            }
            notifyFrame(record(0x08, 0, kg, impedance, now()));
        });
    }

    /** Steps off and goes to sleep (8D 02 13 00). */
    public void stepOff() {
        radio.execute(() -> notify(0x13, 0));
    }

    /** A record kept while no phone was there, for the user with this bt id. */
    public void addHistoryRecord(String btId, float kg, int impedance, long time, boolean suspected) {
        radio.execute(() -> {
            history.add(record(0x11, suspected ? 1 : 0, kg, impedance, time));
            byte[] id = new byte[7];
            String[] parts = btId.split(":");
            for (int i = 0; i < 7; i++) {
                id[i] = (byte) Integer.parseInt(parts[i], 16);
            }
            historyIds.add(btId(id, 0));
        });
    }

    public int historyCount() {
        return call(history::size);
    }

    /** The OTA package with this index arrives damaged once (a radio error). */
    public void corruptPackage(int index) {
        radio.execute(() -> corruptIndex = index);
    }

    /** The link is lost (supervision timeout, status 8). */
    public void dropLink() {
        radio.execute(() -> {
            Link l = link;
            if (l != null && l.up) {
                l.down(8);
            }
        });
    }

    public boolean isConnected() {
        Link l = link;
        return l != null && l.up;
    }

    /** Frames received, unmasked, oldest first. */
    public List<byte[]> received() {
        return new ArrayList<>(received);
    }

    public int count(int cmd) {
        int n = 0;
        for (byte[] f : received) {
            n += (f[f[0] == (byte) 0xAD ? 0 : 2] & 0xff) == cmd ? 1 : 0;
        }
        return n;
    }

    /** The last frame received with this command byte (0xAD for OTA packages), or null. */
    public byte[] last(int cmd) {
        byte[] found = null;
        for (byte[] f : received) {
            if ((f[f[0] == (byte) 0xAD ? 0 : 2] & 0xff) == cmd) {
                found = f;
            }
        }
        return found;
    }

    /**
     * From the main (test) thread: runs the radio and the main looper until the condition holds,
     * for at most 5 s. Returns whether it holds.
     */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            int before = events.get();
            call(() -> 0);
            ShadowLooper looper = Shadow.extract(Looper.getMainLooper());
            looper.idle();
            if (events.get() == before + 1) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }

    private <T> T call(java.util.concurrent.Callable<T> task) {
        try {
            return radio.submit(() -> {
                events.incrementAndGet();
                return task.call();
            }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void advertise() {
        if (!discoverable || radio.isShutdown()) {
            return;
        }
        if (!isConnected()) {
            ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
            try {
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
                    callback.onLeScan(device, -55, new byte[31]);
                }
            } catch (RuntimeException e) {
                // the scanner changed its callbacks meanwhile: next round
            }
        }
        radio.schedule(this::advertise, 50, TimeUnit.MILLISECONDS);
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** 8D 11 CMD ST WH WL FH FL RH RL YH YL MO DD hh mm ss BPM UU */
    private byte[] record(int cmd, int status, float kg, int impedance, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int w = Math.round(kg * 10);
        int fat = Math.round(fatRate(kg, impedance) * 10);
        return new byte[]{(byte) 0x8D, 0x11, (byte) cmd, (byte) status, (byte) (w >> 8), (byte) w,
                (byte) (fat >> 8), (byte) fat, (byte) (impedance >> 8), (byte) impedance,
                (byte) (c.get(Calendar.YEAR) >> 8), (byte) c.get(Calendar.YEAR), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), 0, (byte) (unitLb ? 1 : 0)};
    }

    /** Body fat % of the last user at this weight and impedance; 0 without a user or impedance. */
    private float fatRate(float kg, int impedance) {
        if (lastUser == null || impedance <= 0) {
            return 0;
        }
        CsAlgoBuilderEx algo = new CsAlgoBuilderEx();
        algo.setUserInfo(lastUser.height, kg, (byte) (1 - lastUser.sex), Math.max(18, lastUser.age), impedance);
        algo.setMode(lastUser.role);
        return Math.max(0, (kg - algo.getSLM() - algo.getMSW()) / kg * 100);
    }

    private void notify(int cmd, int value) {
        notifyFrame(new byte[]{(byte) 0x8D, 0x02, (byte) cmd, (byte) value});
    }

    private void notifyFrame(byte[] frame) {
        Link l = link;
        if (l != null && l.up && l.notifying) {
            l.notification.setValue(frame);
            l.client.onCharacteristicChanged(l.gatt, l.notification);
        }
    }

    private static String btId(byte[] f, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            sb.append(i > 0 ? ":" : "").append(String.format("%02x", f[from + i] & 0xff));
        }
        return sb.toString();
    }

    /** Handles one frame written to FAA1, on the radio thread. */
    private void handle(Link l, byte[] f) {
        if (f.length == 0) {
            return;
        }
        if (f[0] == (byte) 0xAB) {
            for (int i = 3; i < f.length; i++) {
                f[i] ^= MASK[(i - 3) % 6];
            }
        }
        received.add(f);
        if (f[0] == (byte) 0xAD) {
            otaPackage(f);
            return;
        }
        if (f.length < 3) {
            return;
        }
        switch (f[2] & 0xff) {
            case 0x98:
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set((f[3] & 0xff) | (f[4] & 0xff) << 8, f[5] - 1, f[6], f[7], f[8], f[9]);
                clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
                c.setTimeInMillis(now());
                int year = c.get(Calendar.YEAR);
                notifyFrame(new byte[]{(byte) 0x8D, 0x08, 0x02, (byte) (year >> 8), (byte) year,
                        (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                        (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
                break;
            case 0x9E:
                User u = new User();
                u.btId = btId(f, 3);
                u.sex = f[10];
                u.age = f[11];
                u.height = f[12] & 0xff;
                u.weight = ((f[13] & 0xff) | (f[14] & 0xff) << 8) / 10f;
                u.impedance = (f[15] & 0xff) | (f[16] & 0xff) << 8;
                u.role = f[17];
                users.put(u.btId, u);
                lastUser = u;
                notifyFrame(new byte[]{(byte) 0x8D, 0x01, 0x0E});
                break;
            case 0xA1:
                users.clear();
                lastUser = null;
                notifyFrame(new byte[]{(byte) 0x8D, 0x01, 0x10});
                break;
            case 0x9C:
                notifyFrame(new byte[]{(byte) 0x8D, 0x08, 0x0C, (byte) (bleVersion >> 8), (byte) bleVersion,
                        (byte) (scaleVersion >> 8), (byte) scaleVersion, 0, 0, 0});
                break;
            case 0x9B:
                if (f.length == 4) {
                    int i = historyFor == null ? -1 : historyIds.indexOf(historyFor);
                    if (i >= 0) {
                        history.remove(i);
                        historyIds.remove(i);
                    }
                } else {
                    historyFor = btId(f, 3);
                }
                sendHistory();
                break;
            case 0xA4:
                sleepSeconds = f[3] & 0xff;
                break;
            case 0xA5:
                l.down(19);
                break;
            case 0x9D:
                otaType = f[3];
                otaCount = (f[4] & 0xff) | (f[5] & 0xff) << 8;
                otaCrc = f[6] & 0xff;
                otaNext = 0;
                otaData = otaCount > 0 && !refuseOta ? new ByteArrayOutputStream() : null;
                notify(0x09, otaData != null ? 1 : 0);
                break;
            default:
                break;
        }
    }

    /** The first record held for the requesting id, or "done". */
    private void sendHistory() {
        int i = historyFor == null ? -1 : historyIds.indexOf(historyFor);
        if (i >= 0) {
            notifyFrame(history.get(i));
        } else {
            historyFor = null;
            notifyFrame(new byte[]{(byte) 0x8D, 0x01, 0x0B});
        }
    }

    /** AD X I' IH D0..D15: X = XOR of the raw index low byte, IH and the data. */
    private void otaPackage(byte[] f) {
        if (otaData == null || f.length != 20) {
            return;
        }
        if (corruptIndex == otaNext) {
            corruptIndex = -1;
            f = f.clone();
            f[10] ^= 0x40;
        }
        int low = ((f[2] & 0xff) - 0x90) & 0xff;
        int index = low | (f[3] & 0xff) << 8;
        int x = low ^ (f[3] & 0xff);
        for (int i = 4; i < 20; i++) {
            x ^= f[i] & 0xff;
        }
        boolean ok = x == (f[1] & 0xff) && index == otaNext;
        if (ok) {
            otaData.write(f, 4, 16);
            otaNext++;
        } else {
            index = otaNext;
        }
        notifyFrame(new byte[]{(byte) 0x8D, 0x04, 0x0A, (byte) (index >> 8), (byte) index, (byte) (ok ? 1 : 0)});
        if (ok && otaNext == otaCount) {
            byte[] image = otaData.toByteArray();
            boolean good = crc8(image) == otaCrc;
            if (good) {
                installed.put(otaType, image);
            }
            otaData = null;
            notifyFrame(new byte[]{(byte) 0x8D, 0x03, 0x14, (byte) (good ? 1 : 0), (byte) otaType});
        }
    }

    /** CRC-8, polynomial 0x07, initial 0, MSB first. */
    static int crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        return crc;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        Link l = new Link(gatt);
        link = l;
        // the link comes up once the caller's code has returned (and kept its BluetoothGatt)
        new Handler(Looper.getMainLooper()).post(() -> l.deliver(() -> l.shadow.notifyConnection(address)));
    }

    /** One client connection: wraps the client's callback, so the scale sees what is sent. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback client;
        final BluetoothGattCharacteristic notification;
        volatile boolean up;
        volatile boolean notifying;
        private boolean descriptorPending;

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadow = Shadow.extract(gatt);
            client = shadow.getGattCallback();
            shadow.setGattCallback(this);
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            notification = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            notification.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notification);
            shadow.allowCharacteristicNotification(notification);
            shadow.addDiscoverableService(service);
        }

        /** Delivers an event to the client on the radio thread, unless the client has closed. */
        void deliver(Runnable event) {
            if (radio.isShutdown()) {
                return;
            }
            radio.execute(() -> {
                if (!shadow.isClosed()) {
                    events.incrementAndGet();
                    event.run();
                }
            });
        }

        /** The scale ends the link with this status. */
        void down(int status) {
            up = false;
            notifying = false;
            deliver(() -> client.onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED));
        }

        /** The phone's own disconnect is reported 20 ms later, as a real stack does. */
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            up = newState == BluetoothProfile.STATE_CONNECTED;
            if (up) {
                deliver(() -> client.onConnectionStateChange(g, status, newState));
            } else {
                notifying = false;
                if (radio.isShutdown()) {
                    return;
                }
                radio.schedule(() -> deliver(() -> client.onConnectionStateChange(g, status, newState)),
                        20, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            deliver(() -> client.onServicesDiscovered(g, status));
        }

        @Override
        public synchronized void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptorPending) {
                return;
            }
            descriptorPending = true;
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            deliver(() -> {
                synchronized (this) {
                    descriptorPending = false;
                }
                client.onDescriptorWrite(g, descriptor, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (!up || !WRITE.equals(characteristic.getUuid())) {
                return;
            }
            byte[] value = characteristic.getValue().clone();
            deliver(() -> {
                if (up) {
                    handle(this, value);
                }
            });
            deliver(() -> client.onCharacteristicWrite(g, characteristic, status));
        }
    }
}

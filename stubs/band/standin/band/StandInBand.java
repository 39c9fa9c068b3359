/*
 * Stand-in for the wrist band that WriteCommandToBLE (com.yc.pedometer.sdk) writes to; there is no
 * band here. It runs on Robolectric's Bluetooth shadows, so it is built with the tests.
 * connect() gives a BluetoothGatt whose service holds the band's write characteristic; every frame
 * written to it is recorded (frames()), and the frames the writer waits for are answered on the
 * notify characteristic through the caller's BluetoothGattCallback.onCharacteristicChanged,
 * posted to the main looper: the APDU frames 12, 24, ... (14 06 seq, answered 14 06 seq) and the
 * APDU end (82, answered 82).
 *
 * Values the tree leaves empty, filled with plain ones of the same form (a real band's differ):
 *   service 0000ff00-..., write characteristic 0000ff02-..., notify 0000ff03-0000-1000-8000-00805f9b34fb
 *   80 open APDU channel   81 close APDU channel  82 APDU end           83 t incoming call (type)
 *   84 off hook            85 t SMS (type)        86 stop vibration     87 calibration timeout
 *   88 sync steps          89 sync sleep          8A sync heart rate    8B start calibration
 *   8C sync blood pressure 8D query feature       8E read battery       8F read version
 *   90 query password      91 sync swim           92 sync rope skip     93 query dial mode
 *   94 s find band         95 resend APDU         96 delete all data    97 shake mode on
 *   98 shake mode off      99 step/sleep status   9A o QQ/WeChat vibration
 *   9B read content push   9C test UV             9D last UV            9E 01/02 sports time
 *   CA ...                 weather forecast (sendKeyWeatherForecast, the frame of syncWeatherToBLE)
 *   7F i data(<=18)        name (i=1) or number   7E n digits           password (DataEncoder)
 *   text bodies (C5/C6 frames) start with the packet index byte; a full-font band
 *   (function_list bit 4) gets the text as UTF-16BE; to other bands no text, name or city goes,
 *   as the charset name the tree passes to getBytes is blank.
 */
package standin.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class StandInBand extends BluetoothGattCallback {
    public static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");

    private final List<byte[]> frames = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private BluetoothGattCallback app;

    /** Connects the caller's callback to the band at this address and discovers its service. */
    public BluetoothGatt connect(Context context, String address, BluetoothGattCallback app) {
        this.app = app;
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).connectGatt(context, false, this);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        gatt.discoverServices();
        return gatt;
    }

    /** The frames written so far, in order. */
    public synchronized List<byte[]> frames() {
        return new ArrayList<>(frames);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] frame = characteristic.getValue().clone();
        synchronized (this) {
            frames.add(frame);
        }
        boolean apduBlock = frame.length == 20 && frame[0] == 0x14 && frame[1] == 0x06 && (frame[2] & 0xff) % 12 == 11;
        if (apduBlock || (frame.length == 1 && frame[0] == (byte) 0x82)) {
            byte[] answer = Arrays.copyOf(frame, apduBlock ? 3 : 1);
            handler.post(() -> {
                notify.setValue(answer);
                // once: on SDK 33+ this form calls the older two-argument one
                app.onCharacteristicChanged(gatt, notify, answer);
            });
        }
        app.onCharacteristicWrite(gatt, characteristic, status);
    }
}

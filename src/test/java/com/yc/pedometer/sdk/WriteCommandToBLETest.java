/*
 * Robolectric tests for WriteCommandToBLE, checking the exact bytes each command puts on the
 * band's write characteristic. setUp clears the SDK singletons and connects a StandInBand at a
 * fixed address, with a callback that releases the writer's wait when the band answers. It then
 * hands that GATT to the writer. The band records every frame and posts its answers to the main
 * looper, so the APDU test runs the writer on its own thread and idles the looper to deliver each
 * answer.
 */
package com.yc.pedometer.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Looper;

import com.yc.pedometer.utils.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class WriteCommandToBLETest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInBand band = new StandInBand();
    private WriteCommandToBLE writer;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        writer = WriteCommandToBLE.getInstance(app);
        // the caller's GATT callback: the band's answer ends the writer's wait
        BluetoothGatt gatt = band.connect(app, "11:22:33:44:55:66", new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                WriteCommandToBLE.getInstance(app).unLock();
            }
        });
        writer.initBluetoothGatt(gatt);
    }

    @Test
    public void writesEachCommandToTheBand() {
        // With bit 4 of function_list set, the fourth frame carries "Hi" as 0 'H' 0 'i'.
        app.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE).edit().putInt("function_list", 1 << 4).commit();
        writer.sendStepLenAndWeightToBLE(170, 65, 1, 0x01020304, true, true, 30);
        writer.sendRateTestCommand(2);
        writer.syncAllStepData();
        writer.sendTextToBle("Hi", 1);
        writer.sendTextSectionKey(1);
        List<byte[]> frames = band.frames();
        // Each of the five calls writes one frame, in call order.
        assertEquals(5, frames.size());
        assertArrayEquals(new byte[]{(byte) 0xa9, 0, 71, 0, 65, 1, 1, 2, 3, 4, 1, 30}, frames.get(0));
        assertArrayEquals(new byte[]{(byte) 0xe5, 0x11}, frames.get(1));
        assertArrayEquals(new byte[]{(byte) 0x88}, frames.get(2));
        assertArrayEquals(new byte[]{(byte) 0xc5, 0, 1, 0, 'H', 0, 'i'}, frames.get(3));
        assertArrayEquals(new byte[]{(byte) 0xc5, (byte) 0xfd}, frames.get(4));
    }

    @Test
    public void apduFramesWaitForTheBandAfterEveryTwelfth() throws Exception {
        app.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE).edit().putBoolean("ble_connected", true).commit();
        // 226 bytes fill 13 frames of 17 bytes with 5 left over, so 14 data frames (0 to 13) go
        // out, then the end frame 0x82 as frame 14: 15 frames in all.
        byte[] apdu = new byte[17 * 13 + 5];
        Thread thread = new Thread(() -> writer.sendAPDUToBLE(apdu));
        thread.start();
        // The band answers only every twelfth APDU frame, so the writer stops after frame 11 and
        // waits. Idling the main looper delivers the answer, whose unLock lets the writer send
        // frames 12 to 14 and then wait again on the end frame.
        waitUntilWaiting(thread, 12);
        shadowOf(Looper.getMainLooper()).idle();
        waitUntilWaiting(thread, 15);
        List<byte[]> frames = band.frames();
        assertArrayEquals(new byte[]{8, 6, 13, 0, 0, 0, 0, 0}, frames.get(13));
        assertArrayEquals(new byte[]{(byte) 0x82}, frames.get(14));
        // This idle delivers the answer to 0x82, the writer's last wait, so the thread can end
        // within the join.
        shadowOf(Looper.getMainLooper()).idle();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    /** Waits until the writer waits for an answer with this many frames at the band, none more. */
    private void waitUntilWaiting(Thread thread, int frames) throws InterruptedException {
        // Polls every 10 ms, at most 500 times (about 5 s). If time runs out, the checks after the
        // loop fail with whatever state and count the writer stopped at, so one frame too many
        // also fails.
        for (int i = 0; i < 500 && !(thread.getState() == Thread.State.WAITING && band.frames().size() == frames); i++) {
            Thread.sleep(10);
        }
        assertEquals(Thread.State.WAITING, thread.getState());
        assertEquals(frames, band.frames().size());
    }
}

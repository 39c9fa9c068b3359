/*
 * Runs each public job of the library's `ble` object against the StandInScale from ScaleBleHarness
 * and checks the outcome on both sides: the frames and state the scale recorded, and the events,
 * callback objects and flags the library reports. Each test connects or scans, starts one job,
 * then polls with await until a condition holds. State is shared through the inherited `scale`,
 * `ble` and `events` fields and the typed lists returned by all(...), while countOf counts
 * matching event strings. Where a job needs time to pass, the test moves it with advance inside
 * the await condition.
 */
package com.ralmevo.btlibrary.btble.impl.scale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.BleSatusCallback;
import com.ralmevo.btlibrary.btble.impl.scale.model.OfflineMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.Scale;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.btble.impl.scale.upgrade.FirmwareUpgradeCallback;
import com.ralmevo.btlibrary.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.scale.ShadowFakeClockSleep;
import stubs.scale.StandInScale;

/** L1-L8: the library's public calls against the stand-in scale. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFakeClockSleep.class)
public class ScaleBleJobsTest extends ScaleBleHarness {

    @Test
    public void l1_scanFindsTheScaleByNameAndStops() {
        // A CopyOnWriteArrayList lets the scan callback add devices while the await condition
        // reads the list.
        List<BluetoothDevice> found = new CopyOnWriteArrayList<>();
        // The scale is made discoverable before the scan starts, so the first device reported can
        // be compared with MAC.
        scale.setDiscoverable(true);
        ble.startScan(found::add);
        await(() -> !found.isEmpty());
        assertEquals(MAC, found.get(0).getAddress());
        // Finding a device does not end the scan; it keeps running until stopScan.
        assertTrue(ble.isScaning());
        ble.stopScan();
        assertFalse(ble.isScaning());
    }

    @Test
    public void l2_connectBeatDisconnectAndUnbind() {
        connect();
        assertTrue(scale.isConnected());
        ScaleCommondEditor.getInstance().sendDataTime = 0;
        // Each poll moves time forward two seconds, and the wait ends once the scale has received
        // a frame with command byte 0xB0, the command that sendHeartBeatCmd writes.
        await(() -> {
            advance(Duration.ofSeconds(2));
            return scale.count(0xB0) > 0;
        });
        ble.disConnectDevice();
        // told at once, and again when the link reports it down
        await(() -> countOf("disconnected") == 2);
        assertFalse(ble.isConnected());

        // Binding follows the stored "device_mac" string, so writing MAC here makes isDeviceBound
        // true without a bind call.
        SpUtil.writeString("device_mac", MAC);
        assertTrue(ble.isDeviceBound());
        // Cleared so the events of the first connection do not mix with the second.
        events.clear();
        connect();
        // unbindDevice drops the link and also removes "device_mac", so readString falls back to
        // its null default.
        ble.unbindDevice();
        await(() -> !scale.isConnected());
        assertFalse(ble.isDeviceBound());
        assertNull(SpUtil.readString("device_mac", null));
    }

    @Test
    public void l3_clockSyncAndVersion() {
        connect();
        ble.syncSystemClock();
        // The clock reply reaches the test as a Long event, and being within two seconds of now
        // shows that the scale took the current system time.
        await(() -> !all(Long.class).isEmpty());
        assertEquals(System.currentTimeMillis(), all(Long.class).get(0), 2000);
        // scaleVersion is set before the request so the reply carries 0x0205, which then shows up
        // as the OTA version on the Scale singleton.
        scale.scaleVersion = 0x0205;
        ScaleCommondEditor.getInstance().requestScaleVersion();
        await(() -> Scale.getInstance().getOtaVersion() == 0x0205);
    }

    @Test
    public void l4_userIsKeptThenAllUsersDeleted() {
        connect();
        // Only sex and role are set here; the age 30, height 175, weight 70 and impedance 500
        // checked below are what the shared ScaleUser already holds.
        ScaleUser user = ScaleUser.getUser();
        user.setSex(1);
        user.setRoleType(1);
        ble.setUserInfo(user);
        await(() -> events.contains("userOk"));
        // The scale keeps users keyed by BT_ID, and each stored field is compared with what
        // setUserInfo sent.
        StandInScale.User kept = scale.users.get(BT_ID);
        assertEquals(1, kept.sex);
        assertEquals(30, kept.age);
        assertEquals(175, kept.height);
        assertEquals(70f, kept.weight, 0.01f);
        assertEquals(500, kept.impedance);
        assertEquals(1, kept.role);
        ble.requestDelAllUser();
        // Deleting all users is acknowledged with the same "userOk" event, so the count reaches
        // two.
        await(() -> countOf("userOk") == 2);
        assertTrue(scale.users.isEmpty());
    }

    @Test
    public void l5_measurementIsComputedAndAcked() throws Exception {
        connect();
        // The user is sent first so that the scale knows who steps on and full body figures come
        // back, unlike the unknown-user reading in ScaleBleRulesTest.
        ble.setUserInfo(ScaleUser.getUser());
        await(() -> events.contains("userOk"));
        scale.stepOn(68.4f, 520, false);
        // The wait needs both the result and exactly one 0xA3 frame, the measurement ACK the
        // library sends back.
        await(() -> !all(ScaleMeasureResult.class).isEmpty() && scale.count(0xA3) == 1);
        ScaleMeasureResult r = all(ScaleMeasureResult.class).get(0);
        assertTrue(events.contains("wake"));
        assertEquals(68.4f, r.getWeight(), 0.01f);
        assertEquals(520f, r.getResistance(), 0.01f);
        // 68.4 kg over 1.75 m squared is 68.4 / 3.0625 = 22.33, and the 0.001 tolerance against
        // 22.3 shows that the BMI is rounded to one decimal.
        assertEquals(22.3f, r.getBmi(), 0.001f);
        assertTrue(r.getFat() > 5 && r.getFat() < 40);
        assertTrue(r.getWaterRate() > 40 && r.getWaterRate() < 75);
        assertTrue(r.getBmr() > 1000 && r.getMuscleVolume() > 0 && r.getBoneVolume() > 0 && r.getProtein() > 0);
        assertTrue(Math.abs(r.getBodyAge() - 30) <= 10 && r.getBodyScore() > 0);
        assertEquals(19, r.getMeasureTime().length());
        // The measure time is a 19-character "yyyy-MM-dd HH:mm:ss" string that must parse to
        // within five seconds of now.
        assertEquals(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.getMeasureTime()).getTime(), 5000);
        assertEquals("kg", r.getWeightUnit());
        assertEquals(BT_ID, r.getBtId());
    }

    @Test
    public void l6_historyRecordsEachAckedThenDone() {
        // With ackHistory off, the loop below sends each history ACK itself.
        ackHistory = false;
        // Three stored records: two for BT_ID, from a day ago and an hour ago with the later one
        // flagged suspected, and one for another id that the request must leave out.
        scale.addHistoryRecord(BT_ID, 70.5f, 500, System.currentTimeMillis() - 86_400_000L, false);
        scale.addHistoryRecord("00:09:00:00:00:00:01", 80f, 500, System.currentTimeMillis(), false);
        scale.addHistoryRecord(BT_ID, 70.1f, 505, System.currentTimeMillis() - 3_600_000L, true);
        connect();
        scale.stepOff();
        await(() -> events.contains("sleep"));
        ble.requestHistoryRecords(BT_ID);
        // each record waits for the caller's ACK of the one before; "done" comes after the last
        for (int acked = 0; acked < 2; acked++) {
            int received = acked + 1;
            await(() -> all(OfflineMeasureResult.class).size() == received);
            // Worked count: 3 records are still stored when the first arrives and 2 when the
            // second does, so a record leaves the scale only after its ACK.
            assertEquals(3 - acked, scale.historyCount());
            assertFalse(events.contains("done"));
            ble.sendGetHistoryACK();
        }
        await(() -> events.contains("done"));
        List<OfflineMeasureResult> records = all(OfflineMeasureResult.class);
        assertEquals(2, records.size());
        assertEquals(70.5f, records.get(0).getWeight(), 0.01f);
        assertFalse(records.get(0).isSuspectedData());
        assertEquals(70.1f, records.get(1).getWeight(), 0.01f);
        assertTrue(records.get(1).isSuspectedData());
        // The record left on the scale is the one for the other id.
        assertEquals(1, scale.historyCount());
    }

    @Test
    public void l7_firmwareOfScaleThenBleChipFromAssets() throws Exception {
        List<Integer> progress = new CopyOnWriteArrayList<>();
        List<String> results = new CopyOnWriteArrayList<>();
        ble.registerFirmwareUpgradeCallback(new FirmwareUpgradeCallback() {
            public void onUpgradeResponse(int p) { progress.add(p); }
            public void onUpgradeResult(int result, int type) { results.add(result + "/" + type); }
            public void onLowPower() { }
        });
        connect();
        ble.requestScaleFirmwareUpgrade();
        await(() -> results.size() == 1);
        assertEquals("1/2", results.get(0));
        // Four packages give progress in steps of 25.
        assertEquals(List.of(25, 50, 75, 100), progress);
        // installed is indexed by the upgrade type that onUpgradeResult reports: 2 for the scale
        // firmware here, 1 for the BLE chip below.
        assertArrayEquals(asset("OTA_V0102_scale.bin"), scale.installed.get(2));
        ble.requestBleFirmwareUpgrade();
        await(() -> results.size() == 2);
        assertEquals("1/1", results.get(1));
        assertArrayEquals(asset("BLE_V0102_ble.bin"), scale.installed.get(1));
    }

    @Test
    public void l8_sleepTimeDisconnectCommandAndAdapterState() {
        connect();
        ble.sendSleepTime();
        // sendSleepTime sets the scale's sleep time to 10 seconds.
        await(() -> scale.sleepSeconds == 10);
        ble.sendDisconnectCmd();
        await(() -> events.contains("disconnected") && !ble.isConnected());

        List<String> states = new CopyOnWriteArrayList<>();
        // Adapter state callbacks are registered only after the link is down, and each broadcast
        // below becomes one callback in the order it was sent.
        ble.registerBleSatusCallback(new BleSatusCallback() {
            public void onBleStateOff() { states.add("off"); }
            public void onBleTurningOff() { states.add("turningOff"); }
            public void onBleTurningOn() { states.add("turningOn"); }
            public void onBleStateOn() { states.add("on"); }
        });
        for (int state : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF,
                BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        await(() -> states.size() == 4);
        assertEquals(List.of("turningOff", "off", "turningOn", "on"), states);
    }

    private static byte[] asset(String name) throws Exception {
        // Firmware images come from the firmware/ assets folder, and try-with-resources closes the
        // stream once all bytes are read.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("firmware/" + name)) {
            return in.readAllBytes();
        }
    }
}

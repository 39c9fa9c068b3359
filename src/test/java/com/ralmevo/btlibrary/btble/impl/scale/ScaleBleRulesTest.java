/*
 * Checks rules that the scale jobs depend on, each against the StandInScale: how lb readings are
 * converted and unit changes reported, how a firmware upgrade announces itself and resends a
 * damaged package, that a refused upgrade fails so a later one can run, that scanning waits for
 * the link to go, that a history record survives a lost link, and that switching scales keeps the
 * new link. The tests use the same harness fields and the same connect-then-await pattern as
 * ScaleBleJobsTest.
 */
package com.ralmevo.btlibrary.btble.impl.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralmevo.btlibrary.btble.impl.scale.model.OfflineMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.WeightUnit;
import com.ralmevo.btlibrary.btble.impl.scale.upgrade.FirmwareUpgradeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.scale.ShadowFakeClockSleep;
import stubs.scale.StandInScale;

/** The rules the scale jobs rest on, against the stand-in scale. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFakeClockSleep.class)
public class ScaleBleRulesTest extends ScaleBleHarness {

    @Test
    public void lbReadingsComeInKgLabelledLbAndUnitChangesAreTold() {
        connect();
        // 150 lb comes back in kg: 150 × 0.4536 = 68.04, inside the 0.06 tolerance of the 68.0
        // checked below.
        scale.stepOn(150f, 500, true);
        await(() -> all(ScaleMeasureResult.class).size() == 1);
        // A second lb reading and then a kg reading leave the unit event list as [LB, KG], so a
        // unit is reported only when it changes, not with every reading.
        scale.stepOn(151f, 500, true);
        scale.stepOn(70f, 500, false);
        await(() -> all(ScaleMeasureResult.class).size() == 3);
        List<ScaleMeasureResult> results = all(ScaleMeasureResult.class);
        assertEquals(68.0f, results.get(0).getWeight(), 0.06f);
        // the scale does not know the user yet: no fat, so the weight and the BMI alone
        assertEquals(22.2f, results.get(0).getBmi(), 0.001f);
        // With no fat figure, water, BMR and score all stay exactly 0, and the BMI of 22.2 matches
        // 68.04 / 1.75² = 22.22.
        assertEquals(0f, results.get(0).getWaterRate(), 0f);
        assertEquals(0f, results.get(0).getBmr(), 0f);
        assertEquals(0f, results.get(0).getBodyScore(), 0f);
        assertEquals("lb", results.get(1).getWeightUnit());
        assertEquals("kg", results.get(2).getWeightUnit());
        assertEquals(List.of(WeightUnit.LB, WeightUnit.KG), all(WeightUnit.class));
    }

    @Test
    public void firmwareAnnouncesItsCrcAndResendsADamagedPackageInOrder() {
        List<Integer> progress = new CopyOnWriteArrayList<>();
        List<Integer> results = new CopyOnWriteArrayList<>();
        ble.registerFirmwareUpgradeCallback(new FirmwareUpgradeCallback() {
            public void onUpgradeResponse(int p) { progress.add(p); }
            public void onUpgradeResult(int result, int type) { results.add(result); }
            public void onLowPower() { }
        });
        connect();
        // Package 1 is damaged once, so it goes out twice.
        scale.corruptPackage(1);
        ble.requestScaleFirmwareUpgrade();
        await(() -> results.size() == 1);
        // The last 0x9D frame is the upgrade request: byte 3 is the type 2 also reported for scale
        // firmware, bytes 4 and 5 hold the package count 4 with the low byte first, and byte 6
        // must be 0xE0.
        byte[] request = scale.last(0x9D);
        assertEquals(2, request[3]);
        assertEquals(4, request[4] | request[5] << 8);
        assertEquals(0xE0, request[6] & 0xff);
        List<Integer> order = new ArrayList<>();
        // The package index of each 0xAD frame is read from its byte 2, which gives the order of
        // sends.
        for (byte[] f : scale.received()) {
            if (f[0] == (byte) 0xAD) {
                order.add(((f[2] & 0xff) - 0x90) & 0xff);
            }
        }
        // Package 1 is sent twice in a row before package 2, the repeated 25 in progress matches
        // that resend, and one success result follows.
        assertEquals(List.of(0, 1, 1, 2, 3), order);
        assertEquals(List.of(25, 25, 50, 75, 100), progress);
        assertEquals(List.of(1), results);
    }

    @Test
    public void refusedFirmwareUpgradeSendsNoPackageAndFailsSoTheNextOneRuns() {
        List<String> results = new CopyOnWriteArrayList<>();
        ble.registerFirmwareUpgradeCallback(new FirmwareUpgradeCallback() {
            public void onUpgradeResponse(int p) { }
            public void onUpgradeResult(int result, int type) { results.add(result + "/" + type); }
            public void onLowPower() { }
        });
        connect();
        // A refused upgrade ends with result 0 for type 2 before any 0xAD package is written.
        scale.refuseOta = true;
        ble.requestScaleFirmwareUpgrade();
        await(() -> results.size() == 1);
        assertEquals("0/2", results.get(0));
        assertEquals(0, scale.count(0xAD));
        scale.refuseOta = false;
        // The second request succeeds, so the refusal left no upgrade job pending.
        ble.requestScaleFirmwareUpgrade();
        await(() -> results.size() == 2);
        assertEquals("1/2", results.get(1));
    }

    @Test
    public void connectedLinkBlocksScanningUntilItIsLost() {
        connect();
        ble.startScan(device -> { });
        // The clock round trip gives the earlier startScan time to take effect before isScaning is
        // read.
        ble.syncSystemClock();
        await(() -> !all(Long.class).isEmpty());
        assertFalse(ble.isScaning());
        // A new scan starts only after the link drops.
        scale.dropLink();
        await(() -> events.contains("disconnected") && !ble.isConnected());
        ble.startScan(device -> { });
        await(() -> ble.isScaning());
        ble.stopScan();
    }

    @Test
    public void linkLostMidHistoryDropsWritesAndTheRecordComesAgain() {
        ackHistory = false;
        scale.addHistoryRecord(BT_ID, 71f, 500, System.currentTimeMillis(), false);
        connect();
        ble.requestHistoryRecords(BT_ID);
        await(() -> all(OfflineMeasureResult.class).size() == 1);
        // The link drops after the first record arrives and before its ACK.
        scale.dropLink();
        await(() -> events.contains("disconnected"));
        // This ACK never reaches the scale: count(0x9B) stays at 1, which is the history request
        // itself.
        ble.sendGetHistoryACK();
        assertEquals(1, scale.count(0x9B));
        events.clear();
        // With ackHistory on, the record comes again after reconnecting, is acknowledged and
        // leaves the scale.
        ackHistory = true;
        connect();
        ble.requestHistoryRecords(BT_ID);
        await(() -> events.contains("done"));
        assertEquals(1, all(OfflineMeasureResult.class).size());
        assertEquals(0, scale.historyCount());
    }

    @Test
    public void connectingToAnotherScaleLeavesTheNewLinkOpen() {
        // A second scale with its own address and name, closed by the finally block whatever the
        // outcome.
        StandInScale other = new StandInScale("C0:26:DA:00:00:17", "Body Fat-B16");
        try {
            connect();
            events.clear();
            // Connecting to the new address drops the first scale's link, and the clock sync frame
            // 0x98 then reaches the new scale.
            ble.startConnect("C0:26:DA:00:00:17");
            await(() -> events.contains("connected") && other.isConnected() && !scale.isConnected());
            ble.syncSystemClock();
            await(() -> other.count(0x98) == 1 && !all(Long.class).isEmpty());
            assertTrue(ble.isConnected());
        } finally {
            other.close();
        }
    }
}

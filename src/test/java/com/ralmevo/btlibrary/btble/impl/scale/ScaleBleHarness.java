/*
 * Connects the Bluetooth library to a StandInScale the way an app does, through
 * BtBleManager.getInstance(activity).switchBle. Every callback is recorded as an entry in one
 * event list that subclasses wait on and count. Before each test it enables the shadow adapter,
 * creates the scale and fills in the library's ScaleUser; after each test it releases the manager
 * and then closes the scale. Callbacks without a payload are stored as strings such as
 * "connected", the others as their result objects, and the measurement acknowledgement is sent
 * back at once.
 */
package com.ralmevo.btlibrary.btble.impl.scale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.ConnectCallback;
import com.ralmevo.btlibrary.btble.impl.BtBleManager;
import com.ralmevo.btlibrary.btble.ble.model.BleType;
import com.ralmevo.btlibrary.btble.impl.scale.callback.IMeasureResultCallback;
import com.ralmevo.btlibrary.btble.impl.scale.callback.WeightUnitChangedCallback;
import com.ralmevo.btlibrary.btble.impl.scale.model.OfflineMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.btble.impl.scale.model.WeightUnit;
import com.ralmevo.btlibrary.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.scale.StandInScale;

/** The library as a caller joins it (BtBleManager -> ScaleBle), against the stand-in scale. */
abstract class ScaleBleHarness implements ConnectCallback, IMeasureResultCallback, WeightUnitChangedCallback {
    static final String MAC = "C0:26:DA:00:00:16";
    static final String BT_ID = "00:01:00:00:00:01:23";

    /**
     * Written from the library's callbacks and read by waiting tests, so a copy-on-write list lets
     * both run without a ConcurrentModificationException.
     */
    final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a subclass can turn it off from the test thread; while it is false, history
     * requests go unacknowledged.
     */
    volatile boolean ackHistory = true;
    Activity activity;
    ScaleBle ble;
    StandInScale scale;

    @Before
    public void setUpScale() {
        // Initialised first because the library reads and writes these preferences.
        SpUtil.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scale = new StandInScale(MAC, "Body Fat-B16");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // switchBle is expected to return the scale implementation for BleType.SCALE; the cast
        // throws if it returns any other type.
        ble = (ScaleBle) BtBleManager.getInstance(activity).switchBle(BleType.SCALE);
        ble.registerConnectCallback(this);
        ble.registerMeasureResultCallback(this);
        ble.registerWeightUnitChangedCallback(this);
        // The user object from getUser is filled in place, with every field set below.
        ScaleUser user = ScaleUser.getUser();
        user.setBtId(BT_ID);
        user.setSex(0);
        user.setAge(30);
        user.setHeight(175);
        user.setWeight(70f);
        user.setImpedance(500);
        user.setRoleType(0);
    }

    @After
    public void tearDownScale() {
        // The manager is released before the scale is closed.
        BtBleManager.getInstance(activity).releaseOnActivityDestroy();
        scale.close();
    }

    void connect() {
        ble.startConnect(MAC);
        // Both are required: the callback event and the library's own connected state.
        await(() -> events.contains("connected") && ble.isConnected());
    }

    void await(java.util.function.BooleanSupplier condition) {
        // The test fails when scale.waitFor returns false.
        assertTrue(scale.waitFor(condition));
    }

    /** Moves Robolectric's clock (the heartbeat thread sleeps on it). */
    void advance(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    <T> List<T> all(Class<T> type) {
        List<T> list = new CopyOnWriteArrayList<>();
        for (Object e : events) {
            if (type.isInstance(e)) {
                // Arrival order is kept, so all(ScaleMeasureResult.class) gives the measurements
                // in the order they were received.
                list.add(type.cast(e));
            }
        }
        return list;
    }

    long countOf(Object event) {
        // Compared with equals, so countOf("wake") counts wake events; a time needs a Long
        // argument to match the boxed value that onReceiveTime stores.
        return events.stream().filter(event::equals).count();
    }

    @Override public void onConnected(BluetoothDevice device) { events.add("connected"); }
    @Override public void onDisConnected() { events.add("disconnected"); }
    @Override public void onScaleWake() { events.add("wake"); }
    @Override public void onScaleSleep() { events.add("sleep"); }
    @Override public void onReceiveMeasureResult(ScaleMeasureResult result) { events.add(result); }
    /**
     * Every measurement is acknowledged right away.
     */
    @Override public void sendGetMesureDataACK() { ble.sendMesureACK(); }
    @Override public void sendGetHisDataACK() {
        if (ackHistory) {
            ble.sendGetHistoryACK();
        }
    }
    @Override public void onReceiveHistoryRecord(OfflineMeasureResult result) { events.add(result); }
    @Override public void onHistoryDownloadDone() { events.add("done"); }
    /**
     * The long is stored boxed as a Long.
     */
    @Override public void onReceiveTime(long time) { events.add(time); }
    @Override public void updateUserInfoSuccess() { events.add("userOk"); }
    @Override public void onFatMeasureError(int err) { events.add("fatError"); }
    @Override public void onWeightOverLoad() { events.add("overload"); }
    @Override public void onWeightUnitChanged(WeightUnit unit) { events.add(unit); }
}

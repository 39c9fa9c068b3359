package com.ralmevo.bodyfatscale.measure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.account.AccountTestBase;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.response.HostoryListData;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.scale.ShadowFakeClockSleep;
import stubs.scale.StandInScale;

/**
 * A logged-in user (stand-in web API), the phone's Bluetooth on with the app's permissions, and
 * the stand-in scale; MainActivity is started as the app starts it after login.
 */
@Config(shadows = ShadowFakeClockSleep.class)
public abstract class MeasureTestBase extends AccountTestBase {
    static final String MAC = "C0:26:DA:00:00:16";

    StandInScale scale;
    ActivityController<MainActivity> main;

    @Before
    public void setUpScaleAndUser() throws Exception {
        Constants.isGuestModel = false;
        Constants.isKgUnit = true;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        scale = new StandInScale(MAC, "Body Fat-B16");
        registerAccount("ann", "ann@example.com", "secret1");
        assertTrue(loginThroughScreen("ann@example.com", "secret1"));
    }

    @After
    public void tearDownScale() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        scale.close();
    }

    /** The app as it is after login: MainActivity started and its first heartbeat run. */
    MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** A scale bound before (as BindDeviceSuccessActivity leaves it), then the app started and connected. */
    MainActivity startConnected() {
        SpUtil.writeString("device_mac", MAC);
        SpUtil.writeString("device_name", "Body Fat-B16");
        MainActivity a = startMain();
        awaitTicking(() -> scale.isConnected() && a.scalebleIsConnect());
        // onConnected's UI part runs 25 ms later
        advance(1);
        return a;
    }

    /**
     * Weighs kg on a scale that does not know the user yet: its first reading has the weight alone,
     * and on its wake the app synced the clock and sent the user, so the second has the body values.
     */
    void stepOnTwice(MainActivity a, float kg) {
        scale.stepOn(kg - 0.2f, 500, false);
        await(() -> scale.users.containsKey(UserSpUtil.readString("BT_ID")) && shownWeight(a).endsWith("kg"));
        scale.stepOff();
        scale.stepOn(kg, 500, false);
        await(() -> shownWeight(a).equals(kg + "kg"));
    }

    /** Runs the scale and the main looper until the condition holds (5 s of real time at most). */
    void await(BooleanSupplier condition) {
        assertTrue("not reached in time", scale.waitFor(condition));
    }

    /** As await, moving Robolectric's clock on by 100 ms each round (the app's delayed steps). */
    void awaitTicking(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Moves Robolectric's clock on (MainActivity's 5 s heartbeat, the library's 2 s beat). */
    static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the last toast (ToastUtil shows one reused Toast with a text view). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView()).getText().toString();
    }

    /** Weight shown on the Dashboard. */
    static String shownWeight(Activity a) {
        return text(a, R.id.tv_weight_dashboard_pager);
    }

    /** The user's measurements on the stand-in server, newest first. */
    List<HostoryListData.ResultDataBean.DataBean> serverRecords() throws InterruptedException {
        Map<String, Serializable> param = new HashMap<>();
        param.put("userId", UserSpUtil.readLong("USER_ID"));
        param.put("startIndex", 1);
        param.put("pageSize", 100);
        AtomicReference<HostoryListData> answer = new AtomicReference<>();
        NetUtils.getInstance().getsHostoryListData(this, param, (ok, json, r) -> answer.set(r));
        waitFor(() -> answer.get() != null);
        return answer.get().getResultData().getData();
    }

    /** Weights of serverRecords(), newest first. */
    List<Double> serverWeights() {
        List<Double> weights = new ArrayList<>();
        try {
            for (HostoryListData.ResultDataBean.DataBean r : serverRecords()) {
                weights.add(r.getWeight());
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return weights;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}

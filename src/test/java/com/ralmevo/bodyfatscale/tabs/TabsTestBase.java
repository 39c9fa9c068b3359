package com.ralmevo.bodyfatscale.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.account.AccountTestBase;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.response.OriginalParametersResponse;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.util.UserSpUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** An account on the stand-in server, logged in through the login screen, and the main screen. */
public abstract class TabsTestBase extends AccountTestBase {

    protected ActivityController<MainActivity> mainController;

    /** The main screen's end releases the scale library's singletons for the next test. */
    @After
    public void closeMainAndReset() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        Constants.isKgUnit = true;
        Constants.isGuestModel = false;
    }

    protected MainActivity loginAndOpenMain() throws InterruptedException {
        registerAccount("ann", "ann@example.com", "secret1");
        assertTrue(loginThroughScreen("ann@example.com", "secret1"));
        return openMain();
    }

    /** Logs out (as Set's log out clears the user) and in again: the profile comes from the server. */
    protected static void relogin() throws InterruptedException {
        UserSpUtil.removeAll();
        assertTrue(loginThroughScreen("ann", "secret1"));
    }

    protected MainActivity openMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mainController.get();
    }

    /** Stores a measurement on the server the way the dashboard uploads one (needs a log in). */
    protected void upload(String testDate, float weight, float fat, float muscle, int heartRate) throws InterruptedException {
        Map<String, Serializable> m = new HashMap<>();
        m.put("userId", UserSpUtil.readLong("USER_ID"));
        m.put("weight", weight);
        m.put("adipose_rate", fat);
        m.put("muscleQuantity", muscle);
        m.put("heartRate", heartRate);
        m.put("bmi", 22.5f);
        m.put("bmr", 1500);
        m.put("testDate", testDate);
        AtomicReference<OriginalParametersResponse> answer = new AtomicReference<>();
        NetUtils.getInstance().uploadData(this, m, (ok, msg, r) -> answer.set(r));
        waitFor(() -> answer.get() != null);
        assertEquals(0, answer.get().resultCode);
    }

    /** The text of the last toast (the app's toasts are a TextView). */
    protected static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Starts the screen the given activity asked for, with that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        T a = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }
}

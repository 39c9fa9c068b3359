package com.ralmevo.bodyfatscale.tabs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.account.AccountTestBase;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An account on the stand-in server, logged in through the login screen, and the main screen. */
public abstract class TabsTestBase extends AccountTestBase {

    protected ActivityController<MainActivity> mainController;

    protected MainActivity loginAndOpenMain() throws InterruptedException {
        registerAccount("ann", "ann@example.com", "secret1");
        assertTrue(loginThroughScreen("ann@example.com", "secret1"));
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mainController.get();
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

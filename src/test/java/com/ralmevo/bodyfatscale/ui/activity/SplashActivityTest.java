/*
 * Checks where the launcher screen sends the user, based on what the preference stores hold when
 * it starts: a saved session, a partial one, a first run, and the privacy dialog shown under a
 * Chinese locale. Each test builds a new SplashActivity and idles the main looper so that posted
 * work runs. It then reads the intent the screen started.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job A1: where the launcher screen sends the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity start() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs anything the screen posted while starting, such as a delayed jump to another
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String nextActivity(SplashActivity splash) {
        // Pops the intent, so each call sees only the next start; returns null when nothing was
        // started.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstRunOffersSignInAndJoin() {
        SplashActivity splash = start();
        // A first run stays open and starts nothing until a button is pressed.
        assertFalse(splash.isFinishing());
        assertNull(nextActivity(splash));
        // Outside a Chinese locale the first run is over without a dialog.
        assertFalse(SpUtil.readBoolean("FIRST_INTO", true));

        splash.findViewById(R.id.btn_sign_splash).performClick();
        // Because nextActivity pops, each button check sees only the start that its own click
        // caused.
        assertEquals(LoginActivity.class.getName(), nextActivity(splash));
        splash.findViewById(R.id.btn_join_splash).performClick();
        assertEquals(RegisterActivity.class.getName(), nextActivity(splash));
    }

    @Test
    public void savedSessionGoesToMain() {
        // A session needs all three of USER_ID, NICK_NAME and BT_ID; the next test leaves out the
        // nickname.
        UserSpUtil.writeLong("USER_ID", 10000000123L);
        UserSpUtil.writeString("NICK_NAME", "anna");
        UserSpUtil.writeString("BT_ID", "00000000000123");
        SplashActivity splash = start();
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunWithoutSessionGoesToLogin() {
        // The first-run flag is already cleared, so the screen moves on by itself instead of
        // waiting for a button.
        SpUtil.writeBoolean("FIRST_INTO", false);
        UserSpUtil.writeLong("USER_ID", 10000000123L);
        // No nickname: the session is incomplete.
        UserSpUtil.writeString("BT_ID", "00000000000123");
        SplashActivity splash = start();
        assertEquals(LoginActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void chinesePrivacyDialogAcceptAndDecline() {
        // The qualifier switches the resources to Chinese, which shows the privacy dialog on a
        // first run.
        SplashActivity splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.texttipdialog_positionbt).performClick();
        // Accepting closes the dialog, clears FIRST_INTO and leaves the screen open for the
        // buttons.
        assertFalse(dialog.isShowing());
        assertFalse(SpUtil.readBoolean("FIRST_INTO", true));
        assertFalse(splash.isFinishing());

        // The flag is set back so that a second start shows the dialog again.
        SpUtil.writeBoolean("FIRST_INTO", true);
        SplashActivity again = start();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.texttipdialog_nativebt).performClick();
        // Declining finishes the screen and keeps the flag, so the next start asks again.
        assertTrue(again.isFinishing());
        assertTrue(SpUtil.readBoolean("FIRST_INTO", true));
    }
}

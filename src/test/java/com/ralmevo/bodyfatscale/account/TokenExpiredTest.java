/*
 * Checks the token dialog: a request with a token the server no longer knows shows it, and
 * confirming starts LoginActivity once, finishes the main screen and clears the stored user id and
 * token. The main screen first opens About and comes back, so the dialog is shown from a screen
 * that was paused and restarted. Stopping and starting the server is what makes the session's
 * token unknown.
 */
package com.ralmevo.bodyfatscale.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.tabs.TabsTestBase;
import com.ralmevo.bodyfatscale.ui.activity.AboutActivity;
import com.ralmevo.bodyfatscale.ui.activity.LoginActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.util.UserSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A6: a request with a token the server no longer knows shows the dialog, clears the user, returns to Login. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiredTest extends TabsTestBase {

    @Test
    public void unknownTokenAfterAboutAndBackLeadsOnceToLogin() throws Exception {
        MainActivity main = loginAndOpenMain();
        // About opens over the main screen and is closed again.
        main.findViewById(R.id.set_about_rl).performClick();
        // The main controller is paused and stopped while About covers it, then restarted and
        // resumed after About finishes.
        mainController.pause().stop();
        AboutActivity about = next(main, AboutActivity.class);
        about.finish();
        mainController.restart().resume();
        // The server restarts: the session's token is unknown to it.
        stopServer();
        startServer();
        type(main, R.id.pager_goal_targetWeight_ed, "65");
        main.findViewById(R.id.pager_goal_targetWeight_set_tv).performClick();
        // Setting a target weight is the request that meets the unknown token. The dialog is
        // waited for because it appears only after the answer arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.token_invalid_tips), ((TextView) dialog.findViewById(R.id.texttipdialog_content)).getText().toString());
        // Intents started earlier, such as About's, are cleared so the next one read comes from
        // the dialog.
        shadowOf(main).clearNextStartedActivities();
        dialog.findViewById(R.id.texttipdialog_positionbt).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A second read returning null shows Login was started only once.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
        // Reading back with defaults of -1 and empty shows the id and the token no longer hold
        // their values.
        assertEquals(-1, UserSpUtil.readLong("USER_ID", -1));
        assertTrue(UserSpUtil.readString("authToken", "").isEmpty());
    }
}

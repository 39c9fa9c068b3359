/*
 * Tests the Set tab after a login. Each profile row opens its edit screen, a saved value shows on
 * the row once the main screen gets the result back, and a fresh login shows that the server kept
 * it. The edit screens are also checked for refusals, where nothing changes in the store, and the
 * log-out row for clearing the user and returning to login. Every edit follows the same order:
 * click the row, build the started screen with next(), edit, press done, wait for it to finish,
 * then deliver the result with back().
 */
package com.ralmevo.bodyfatscale.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.FindPswActivity;
import com.ralmevo.bodyfatscale.ui.activity.LoginActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.ui.activity.ModifyActivity;
import com.ralmevo.bodyfatscale.ui.activity.ModifyBirthdayActivity;
import com.ralmevo.bodyfatscale.ui.activity.ModifyHeightActivity;
import com.ralmevo.bodyfatscale.util.UserSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A11: the Set tab's profile rows, password row and log out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetTest extends TabsTestBase {

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Back on the main screen with the edit screen's request code. */
    private static void back(MainActivity main, int requestCode) {
        // The code is read with a peek, so the same entry is still there for the next line.
        assertEquals(requestCode, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        // RESULT_CANCELED is sent even after a save, so these tests show that the rows refresh
        // whatever the result code.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void nicknameHeightBirthdayEditedAndShown() throws Exception {
        MainActivity main = loginAndOpenMain();
        // These values come from the account that loginAndOpenMain registers; its height starts at
        // 170.
        assertEquals("ann", text(main, R.id.page_set_name_tv));
        assertEquals("170cm", text(main, R.id.page_set_stature_tv));
        assertEquals("ann@example.com", text(main, R.id.page_set_email_tv));

        main.findViewById(R.id.set_name_rl).performClick();
        ModifyActivity name = next(main, ModifyActivity.class);
        // The edit field starts with the current nickname.
        assertEquals("ann", text(name, R.id.modify_ed));
        type(name, R.id.modify_ed, "anna");
        name.findViewById(R.id.modify_done_tv).performClick();
        waitFor(name::isFinishing);
        assertEquals(str(R.string.Modify_Success), toast());
        // Each edit screen has its own request code: 100 for the name, 107 for the height and 333
        // for the birthday.
        back(main, 100);
        assertEquals("anna", text(main, R.id.page_set_name_tv));

        main.findViewById(R.id.set_stature_rl).performClick();
        ModifyHeightActivity height = next(main, ModifyHeightActivity.class);
        assertEquals("170", text(height, R.id.et_height_pager));
        type(height, R.id.et_height_pager, "181");
        height.findViewById(R.id.modifyheight_done_tv).performClick();
        waitFor(height::isFinishing);
        back(main, 107);
        // The row appends cm to the stored number, so 181 shows as 181cm.
        assertEquals("181cm", text(main, R.id.page_set_stature_tv));

        main.findViewById(R.id.set_birthday_rl).performClick();
        ModifyBirthdayActivity birthday = next(main, ModifyBirthdayActivity.class);
        swipeBirthday(birthday, 1995, 12, 24);
        birthday.findViewById(R.id.modifybirthday_done_tv).performClick();
        waitFor(birthday::isFinishing);
        assertEquals("1995-12-24", UserSpUtil.readString("BIRTHDAY"));
        back(main, 333);
        // Only the year is checked, so the row's date format can change without breaking this
        // test.
        assertTrue(text(main, R.id.page_set_birthday_tv).contains("1995"));

        // The server keeps all three: they come back with the next log in, under the new name.
        UserSpUtil.removeAll();
        // Logging in by the changed nickname, after the local user was cleared, shows that the
        // server stored the new name.
        assertTrue(loginThroughScreen("anna", "secret1"));
        assertEquals(181, UserSpUtil.readInt("HEIGHT"));
        assertEquals("1995-12-24", UserSpUtil.readString("BIRTHDAY"));
    }

    @Test
    public void aRecentBirthdayIsPickedAndKeptWhenReopened() throws Exception {
        MainActivity main = loginAndOpenMain();
        main.findViewById(R.id.set_birthday_rl).performClick();
        ModifyBirthdayActivity birthday = next(main, ModifyBirthdayActivity.class);
        // On the second visit done is pressed with no swipe, so the first pick survives only if
        // the picker opens on the stored date.
        swipeBirthday(birthday, 2018, 6, 15);
        birthday.findViewById(R.id.modifybirthday_done_tv).performClick();
        waitFor(birthday::isFinishing);
        back(main, 333);
        main.findViewById(R.id.set_birthday_rl).performClick();
        ModifyBirthdayActivity again = next(main, ModifyBirthdayActivity.class);
        again.findViewById(R.id.modifybirthday_done_tv).performClick();
        waitFor(again::isFinishing);
        relogin();
        // The login shows that the untouched second save kept the first date.
        assertEquals("2018-06-15", UserSpUtil.readString("BIRTHDAY"));
    }

    @Test
    public void modifyScreensRefuseEmptyTooLongAndOutOfRange() throws Exception {
        // The second account makes its nickname a taken one for the check below.
        registerAccount("bob", "bob@example.com", "secret2");
        MainActivity main = loginAndOpenMain();
        main.findViewById(R.id.set_name_rl).performClick();
        ModifyActivity name = next(main, ModifyActivity.class);
        // Twenty-one characters, which the screen refuses on its own before asking the server.
        type(name, R.id.modify_ed, "abcdefghijklmnopqrstu");
        assertEquals(str(R.string.nikename_over_tip), toastAfterClick(name, R.id.modify_done_tv));
        // An empty name is the server's to refuse; so is a taken one.
        type(name, R.id.modify_ed, " ");
        // The toast text is not checked here, only that the screen stays open.
        toastAfterClick(name, R.id.modify_done_tv);
        assertFalse(name.isFinishing());
        type(name, R.id.modify_ed, "bob");
        assertEquals(str(R.string.nickname_have_been_registered), toastAfterClick(name, R.id.modify_done_tv));
        assertFalse(name.isFinishing());
        // Neither refused name reached the local store.
        assertEquals("ann", UserSpUtil.readString("NICK_NAME"));

        main.findViewById(R.id.set_stature_rl).performClick();
        ModifyHeightActivity height = next(main, ModifyHeightActivity.class);
        type(height, R.id.et_height_pager, "");
        // An empty height disables done instead of showing a toast.
        assertFalse(height.findViewById(R.id.modifyheight_done_tv).isEnabled());
        type(height, R.id.et_height_pager, "99");
        // Both 99 and 221 get the same range toast, and HEIGHT stays at its starting 170.
        assertEquals(str(R.string.Please_enter_a_value_between_20_and_250_height), toastAfterClick(height, R.id.modifyheight_done_tv));
        type(height, R.id.et_height_pager, "221");
        assertEquals(str(R.string.Please_enter_a_value_between_20_and_250_height), toastAfterClick(height, R.id.modifyheight_done_tv));
        assertEquals(170, UserSpUtil.readInt("HEIGHT"));
        assertFalse(height.isFinishing());
    }

    @Test
    public void passwordRowAndLogOut() throws Exception {
        MainActivity main = loginAndOpenMain();
        main.findViewById(R.id.set_passcode_rl).performClick();
        // The password row only has to open FindPswActivity; nothing is done there.
        next(main, FindPswActivity.class);

        main.findViewById(R.id.set_exit_tv).performClick();
        // Log out finishes the main screen and starts LoginActivity.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The user store is emptied: USER_ID reads its default of -1, and NICK_NAME reads an empty
        // string.
        assertEquals(-1, UserSpUtil.readLong("USER_ID", -1));
        assertEquals("", UserSpUtil.readString("NICK_NAME"));

        // Another account logged in: its own e-mail on the row.
        mainController.pause().stop().destroy();
        registerAccount("bob", "bob@example.com", "secret2");
        assertTrue(loginThroughScreen("bob", "secret2"));
        // openMain replaces mainController, which is why the first screen was ended by hand above;
        // the base class ends this second one after the test.
        assertEquals("bob@example.com", text(openMain(), R.id.page_set_email_tv));
    }
}

/*
 * Drives the main screen through Robolectric after a login through the login screen: the five-page
 * pager and its tab buttons, the guest-mode block on leaving the dashboard, the double back press,
 * and which status panel shows for the stored pairing, permission and profile state. Preference
 * values are written before the activity is built, because the screen reads them while it starts.
 * One test also walks the add-info pages without any login, both by setting the page directly and
 * through the next button.
 */
package com.ralmevo.bodyfatscale.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.ui.activity.AddUserInfoActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A7: the main screen, its tabs, panels and back key. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends TabsTestBase {


    /**
     * True only for VISIBLE: GONE and INVISIBLE both count as hidden, and an id missing from the
     * layout throws a NullPointerException.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void fiveTabsDashboardFirstAndDoubleBackExits() throws Exception {
        MainActivity main = loginAndOpenMain();
        ViewPager vp = main.findViewById(R.id.vp_main);
        assertEquals(5, vp.getAdapter().getCount());
        // Index 2 is the dashboard, the middle one of the five tab buttons below.
        assertEquals(2, vp.getCurrentItem());
        // Listed in pager order, so clicking tabs[i] must land on page i; for example, rb_trends
        // lands on page 3.
        int[] tabs = {R.id.rb_goal, R.id.rb_info, R.id.rb_dashboard, R.id.rb_trends, R.id.rb_set};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, vp.getCurrentItem());
        }
        // No scale paired yet: that panel, not the others.
        assertTrue(shown(main, R.id.nopairedtiply_root_ll));
        assertFalse(shown(main, R.id.addinfo_root_ll));

        // The first press only shows the toast, and the activity finishes on the second press.
        main.onBackPressed();
        assertEquals(str(R.string.Touch_again_to_exit), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void guestModeOnlyDashboard() throws Exception {
        MainActivity main = loginAndOpenMain();
        ViewPager vp = main.findViewById(R.id.vp_main);
        // Set after the screen is open, so the flag is read when the tab is clicked; the base
        // class clears it after each test.
        Constants.isGuestModel = true;
        main.findViewById(R.id.rb_trends).performClick();
        // The pager stays on the dashboard page, 2, instead of moving to trends at 3.
        assertEquals(2, vp.getCurrentItem());
        assertEquals(str(R.string.guestmodel_not_support), toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void panelsAsTheCodeDecides() throws Exception {
        // Written before the screen opens: a stored scale address together with an earlier refusal
        // selects the no-connect panel.
        SpUtil.writeString("device_mac", "AA:BB:CC:DD:EE:01");
        SpUtil.writeBoolean("denied_permission", true);
        MainActivity main = loginAndOpenMain();
        // Bound, permissions refused before: the "can't connect" panel.
        assertTrue(shown(main, R.id.noconnect_root_ll));
        assertFalse(shown(main, R.id.nopairedtiply_root_ll));
        assertFalse(shown(main, R.id.addinfo_root_ll));
        // Location off: asked to turn it on, then its settings page (401 comes back to the panel).
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        main.findViewById(R.id.noconnect_now_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.bluetooth_connection_gps), ((TextView) dialog.findViewById(R.id.texttipdialog_content)).getText().toString());
        dialog.findViewById(R.id.texttipdialog_positionbt).performClick();
        // Peeked, not consumed, so the pending start stays in the shadow's list.
        assertEquals(401, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        // The first screen is ended here because mainController is about to be replaced, and the
        // base class only ends the controller it holds last.
        mainController.pause().stop().destroy();

        // Permissions granted and a profile without a birthday: the "add your info" panel.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // An empty birthday is what the second start reads as an incomplete profile.
        UserSpUtil.writeString("BIRTHDAY", "");
        mainController = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        assertFalse(shown(main, R.id.noconnect_root_ll));
        assertTrue(shown(main, R.id.addinfo_root_ll));

        main.findViewById(R.id.addinfo_pair_now_tv).performClick();
        assertEquals(77, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        // next() consumes the started intent and builds the add-info screen from it, after request
        // code 77 has been checked.
        AddUserInfoActivity add = next(main, AddUserInfoActivity.class);
        type(add, R.id.et_height_pager, "181");
        // Two presses are needed before the birthday page is reached.
        add.findViewById(R.id.btn_next_register).performClick();
        add.findViewById(R.id.btn_next_register).performClick();
        swipeBirthday(add, 2001, 11, 30);
        add.findViewById(R.id.btn_next_register).performClick();
        add.findViewById(R.id.role_yes_bt_tv).performClick();
        waitFor(add::isFinishing);
        assertEquals(181, UserSpUtil.readInt("HEIGHT"));
        assertEquals("2001-11-30", UserSpUtil.readString("BIRTHDAY"));
        // The role confirmation stores profession 1.
        assertEquals(1, UserSpUtil.readInt("PROFESSION"));
        // A cancelled result is enough for the main screen to hide the add-info panel.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(shown(main, R.id.addinfo_root_ll));
        // The server keeps it: a new log in brings the same birthday back.
        String birthday = UserSpUtil.readString("BIRTHDAY");
        relogin();
        assertEquals(birthday, UserSpUtil.readString("BIRTHDAY"));
        assertEquals(181, UserSpUtil.readInt("HEIGHT"));
    }

    @Test
    public void addInfoPagesSwipedThenButtons() {
        AddUserInfoActivity add = Robolectric.setupActivity(AddUserInfoActivity.class);
        ViewPager pages = add.findViewById(R.id.vp_register);
        // Page 3 hides the next button and page 1 shows it; a press on page 1 then moves to page
        // 2.
        pages.setCurrentItem(3);
        assertFalse(shown(add, R.id.btn_next_register));
        pages.setCurrentItem(1);
        assertTrue(shown(add, R.id.btn_next_register));
        add.findViewById(R.id.btn_next_register).performClick();
        assertEquals(2, pages.getCurrentItem());
    }
}

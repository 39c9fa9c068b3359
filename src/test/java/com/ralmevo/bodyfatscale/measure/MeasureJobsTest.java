/*
 * Runs the measuring jobs end to end through the app's screens, against the scale and web API that
 * MeasureTestBase provides. a12 binds the scale from the no-device hint through a scan to the
 * success screen, then unbinds it in the device manager. a13 checks the dashboard values, the
 * upload, and the pixels of the dial. a14 confirms offline records after the scale steps off, a15
 * measures as a guest, and the last test clears the scale's users and upgrades its firmware.
 * Screens beyond MainActivity are built from the intents the previous screen started, and their
 * results are handed back with receiveResult, so each test's steps must run in the written order.
 */
package com.ralmevo.bodyfatscale.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.BindDeviceActivity;
import com.ralmevo.bodyfatscale.ui.activity.BindDeviceHintActivity;
import com.ralmevo.bodyfatscale.ui.activity.BindDeviceSuccessActivity;
import com.ralmevo.bodyfatscale.ui.activity.DeviceManagerActivity;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.ui.activity.GuestSelectActivity;
import com.ralmevo.bodyfatscale.ui.activity.GuestSelectWriteInfoActivity;
import com.ralmevo.bodyfatscale.ui.view.dialogs.OfflineTextTipDialog;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import android.app.Dialog;
import android.widget.TextView;
import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.ralmevo.bodyfatscale.model.UserInfo;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs A12-A15 through the app's screens, against the stand-in scale and web API. */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest extends MeasureTestBase {

    @Test
    public void a12_bindFromHintThroughScanThenUnbind() throws Exception {
        MainActivity a = startMain();
        assertTrue(a.findViewById(R.id.nopairedtiply_root_ll).isShown());
        // Bluetooth starts off, so the hint screen opens with its next button disabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        a.findViewById(R.id.nopairedtiply_pair_now_tv).performClick();
        Intent hintIntent = next(a);
        assertEquals(BindDeviceHintActivity.class.getName(), hintIntent.getComponent().getClassName());
        // The main screen's controller is paused and stopped while the hint screen covers it.
        main.pause().stop();
        BindDeviceHintActivity hint = Robolectric.buildActivity(BindDeviceHintActivity.class, hintIntent).setup().get();
        assertFalse(hint.findViewById(R.id.btn_next_bind).isEnabled());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is enabled and STATE_ON is broadcast, then the main looper is idled so the
        // receiver runs and enables next.
        hint.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        hint.findViewById(R.id.btn_next_bind).performClick();
        assertTrue(hint.isFinishing());

        ActivityController<BindDeviceActivity> bindController = Robolectric.buildActivity(BindDeviceActivity.class, next(hint)).setup();
        BindDeviceActivity bind = bindController.get();
        // nothing found in 12 s: the failure layout and "Search again"
        advance(12);
        assertTrue(bind.findViewById(R.id.pager_search_pairfailure_root_ll).isShown());
        assertEquals(str(R.string.Search_again), text(bind, R.id.btn_next_bind));
        // The scale becomes discoverable only now, so the retried search finds exactly one device.
        scale.setDiscoverable(true);
        bind.findViewById(R.id.btn_next_bind).performClick();
        ListView list = bind.findViewById(R.id.pager_search_pair_lv);
        await(() -> list.getAdapter().getCount() == 1);
        // Selecting row 0 picks the found scale before next binds it.
        list.performItemClick(null, 0, 0);
        bind.findViewById(R.id.btn_next_bind).performClick();
        Intent success = next(bind);
        assertEquals(MAC, success.getStringExtra("address"));
        BindDeviceSuccessActivity done = Robolectric.buildActivity(BindDeviceSuccessActivity.class, success).setup().get();
        assertEquals(MAC, text(done, R.id.tv_ble_address_bound));
        done.findViewById(R.id.btn_next_bind).performClick();
        // Closing the success screen also finishes the bind screen.
        assertTrue(done.isFinishing() && bind.isFinishing());
        assertEquals(MAC, SpUtil.readString("device_mac", null));
        assertEquals("Body Fat-B16", SpUtil.readString("device_name", null));
        // the main screen comes back before the closed bind screens are destroyed
        main.restart().start().resume();
        await(() -> scale.isConnected());
        // The bind controller is destroyed only after the scale reconnected, and the connection
        // must still hold afterwards.
        bindController.pause().stop().destroy();
        awaitTicking(() -> scale.isConnected() && a.scalebleIsConnect());
        assertFalse(a.findViewById(R.id.nopairedtiply_root_ll).isShown());

        a.findViewById(R.id.set_devicemanager_rl).performClick();
        Intent manager = next(a);
        DeviceManagerActivity dm = Robolectric.buildActivity(DeviceManagerActivity.class, manager).setup().get();
        dm.findViewById(R.id.modify_done_tv).performClick();
        // The confirm button of the latest dialog accepts the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.texttipdialog_positionbt).performClick();
        assertTrue(dm.isFinishing());
        // The device manager's result is handed to the main screen by hand. Only then does the
        // main screen drop the connection and the stored address.
        shadowOf(a).receiveResult(manager, shadowOf(dm).getResultCode(), null);
        await(() -> !scale.isConnected());
        assertNull(SpUtil.readString("device_mac", null));
        // Ten more seconds pass and the scale stays disconnected, so no reconnect is attempted
        // without a bound address.
        advance(10);
        assertFalse(scale.isConnected());
    }

    @Test
    public void a13_measurementShowsIsUploadedAndUpdatesGoalAndTrends() throws Exception {
        UserSpUtil.writeFloat("WEIGHT", 70f);
        MainActivity a = startConnected();
        RecyclerView trends = a.findViewById(R.id.trend_hlv);
        assertEquals(0, trends.getAdapter().getItemCount());
        stepOnTwice(a, 70.3f);
        assertEquals(2, scale.count(0x98));
        // The weight the scale keeps under the user's BT_ID is the new reading.
        assertEquals(70.3f, scale.users.get(UserSpUtil.readString("BT_ID")).weight, 0.01f);
        // BMI uses the stored 170 cm: 70.3 / 1.7² = 70.3 / 2.89 ≈ 24.33, shown as 24.3.
        assertEquals("24.3", text(a, R.id.tv_bmi_dashboard_pager));
        for (int id : new int[]{R.id.tv_fat_dashboard_pager, R.id.tv_bmr_dashboard_pager, R.id.tv_vfl_dashboard_pager,
                R.id.tv_mv_dashboard_pager, R.id.tv_bv_dashboard_pager, R.id.tv_protein_dashboard_pager,
                R.id.tv_wr_dashboard_pager, R.id.tv_skeletal_dashboard_pager, R.id.tv_body_score, R.id.tv_body_age}) {
            // Every body value field must have replaced its -- placeholder.
            assertNotEquals("--", text(a, id));
        }
        await(() -> serverWeights().get(0) == 70.3);
        // The goal's current weight and the single trend entry appear after the upload, so both
        // are awaited together.
        await(() -> text(a, R.id.pager_goal_currentWeight_tv).equals("70.3kg") && trends.getAdapter().getItemCount() == 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a13_theDialsTicksAndLabelsAreCentredOnAWideDashboard() throws Exception {
        UserSpUtil.writeFloat("WEIGHT", 70f);
        MainActivity a = startConnected();
        scale.stepOn(70.3f, 500, false);
        await(() -> shownWeight(a).equals("70.3kg"));
        View dial = a.findViewById(R.id.dbv_dashboard_pager);
        Bitmap drawn = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(drawn));
        // s is sin 45°, so a point at distance r along the lower-right diagonal lies at (cx + r·s,
        // cy + r·s).
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f, s = (float) Math.sin(Math.toRadians(45));
        // The last long tick (180 kg, lower right) mirrors the 0 tick about the centre.
        float tick = (dial.getWidth() * 0.4102f - 17 * a.getResources().getDisplayMetrics().density / 2) * s;
        assertEquals(0xff5074a4, drawn.getPixel(Math.round(cx + tick), Math.round(cy + tick)));
        // Its label "180", white text, stands just inside it.
        float label = dial.getWidth() * 0.3f * s;
        int light = 0;
        for (int x = -14; x <= 0; x++) {
            for (int y = -8; y <= 0; y++) {
                // A pixel counts as light when its red channel, bits 16 to 23, is above 0xe0. The
                // box is 15 by 9 pixels, up and to the left of the label point.
                light += (drawn.getPixel(Math.round(cx + label + x), Math.round(cy + label + y)) >> 16 & 0xff) > 0xe0 ? 1 : 0;
            }
        }
        // More than 10 of those 135 pixels must be light.
        assertTrue("no label beside the last tick", light > 10);
    }

    @Test
    public void a14_offlineRecordsFetchedAfterSleepConfirmedAndUploaded() throws Exception {
        UserSpUtil.writeFloat("WEIGHT", 70f);
        String btId = UserSpUtil.readString("BT_ID");
        // Two records are stored about an hour ago, one minute apart. The later one, 71.2 kg, is
        // the one the dialog names.
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        scale.addHistoryRecord(btId, 70.8f, 500, hourAgo - 60_000L, false);
        scale.addHistoryRecord(btId, 71.2f, 500, hourAgo, true);
        MainActivity a = startConnected();
        scale.stepOff();
        // The dialog appears only after stepOff, so it is awaited while the clock ticks.
        awaitTicking(() -> ShadowDialog.getLatestDialog() instanceof OfflineTextTipDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.texttipdialog_content2)).getText().toString().contains("71.2kg"));
        confirm.findViewById(R.id.texttipdialog_positionbt).performClick();
        awaitTicking(() -> scale.historyCount() == 0 && serverWeights().size() == 2);
        // The server lists the newer 71.2 first, then 70.8.
        assertEquals(List.of(71.2, 70.8), serverWeights());
        // The main screen shows the newest of the offline weights.
        assertEquals("71.2kg", shownWeight(a));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a15_guestMeasurementIsComputedForTheGuest() throws Exception {
        UserSpUtil.writeFloat("WEIGHT", 70f);
        MainActivity a = startConnected();
        a.findViewById(R.id.iv_user_icon).performClick();
        ShadowActivity.IntentForResult select = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(147, select.requestCode);
        GuestSelectActivity guestSelect = Robolectric.buildActivity(GuestSelectActivity.class, select.intent).setup().get();
        assertEquals("ann", text(guestSelect, R.id.guest_user_name_tv));
        guestSelect.findViewById(R.id.guestselect_guest_user_ll).performClick();
        ShadowActivity.IntentForResult write = shadowOf(guestSelect).getNextStartedActivityForResult();
        GuestSelectWriteInfoActivity info = Robolectric.buildActivity(GuestSelectWriteInfoActivity.class, write.intent).setup().get();
        ((TextView) info.findViewById(R.id.et_height_pager)).setText("160");
        info.findViewById(R.id.btn_next_register).performClick();
        info.findViewById(R.id.rb_female_pager).performClick();
        info.findViewById(R.id.btn_next_register).performClick();
        swipeBirthday(info, 1996, 11, 20);
        info.findViewById(R.id.btn_next_register).performClick();
        // The last guest page's button finishes the screen with the guest as a serializable
        // result.
        info.findViewById(R.id.role_no_bt_tv).performClick();
        assertTrue(info.isFinishing());
        UserInfo guest = (UserInfo) shadowOf(info).getResultIntent().getSerializableExtra(GuestSelectWriteInfoActivity.Key);
        // The date entered with swipeBirthday comes back unchanged as 1996-11-20.
        assertEquals("1996-11-20", guest.getBirthday().getFatterDay());
        // Results are passed up by hand: the info screen's result to guest select, then guest
        // select's result to the main screen, which switches on guest mode.
        shadowOf(guestSelect).receiveResult(write.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertTrue(guestSelect.isFinishing());
        shadowOf(a).receiveResult(select.intent, shadowOf(guestSelect).getResultCode(), shadowOf(guestSelect).getResultIntent());
        assertTrue(Constants.isGuestModel);

        awaitTicking(() -> scale.isConnected() && a.scalebleIsConnect());
        scale.stepOn(64f, 520, false);
        await(() -> shownWeight(a).equals("64.0kg"));
        // BMI from the guest's 160 cm, not the user's 170 cm
        assertEquals("25.0", text(a, R.id.tv_bmi_dashboard_pager));
        // The scale keeps the guest with the guest's height and with the age in whole years since
        // the entered birthday.
        assertEquals(160, scale.users.get("00:00:00:00:00:00:00").height);
        assertEquals(Period.between(LocalDate.of(1996, 11, 20), LocalDate.now()).getYears(), scale.users.get("00:00:00:00:00:00:00").age);
        // The guest reading is not uploaded and leaves the stored user weight at 70 kg.
        assertTrue(serverWeights().isEmpty());
        assertEquals(70f, UserSpUtil.readFloat("WEIGHT"), 0f);
    }

    @Test
    public void a15_swipedGuestPagesKeepTheHeightCheck() {
        GuestSelectWriteInfoActivity info = Robolectric.setupActivity(GuestSelectWriteInfoActivity.class);
        ViewPager pages = info.findViewById(R.id.vp_register);
        type(info, R.id.et_height_pager, "160");
        info.findViewById(R.id.btn_next_register).performClick();
        // Going back to page 0 and typing 50 makes next stay on that page, so moving the pager
        // does not skip the height check.
        pages.setCurrentItem(0);
        type(info, R.id.et_height_pager, "50");
        info.findViewById(R.id.btn_next_register).performClick();
        assertEquals(0, pages.getCurrentItem());
        pages.setCurrentItem(3);
        // Finishing from page 3 is refused while the height is still 50.
        info.findViewById(R.id.role_no_bt_tv).performClick();
        assertFalse(info.isFinishing());
    }

    @Test
    public void setTabClearsTheScaleUsersAndUpgradesTheFirmware() throws Exception {
        MainActivity a = startConnected();
        scale.stepOn(70.3f, 500, false);
        await(() -> !scale.users.isEmpty());
        a.findViewById(R.id.set_clearuserinfo_rl).performClick();
        // Clearing waits for a confirmation dialog before anything reaches the scale.
        ShadowDialog.getLatestDialog().findViewById(R.id.texttipdialog_positionbt).performClick();
        await(() -> lastToast().equals(str(R.string.clearAllUserInfoSuccess)));
        assertEquals(1, scale.count(0xA1));
        // The wait ends with one user entry left on the scale, not none.
        await(() -> scale.users.size() == 1);

        a.findViewById(R.id.set_firnware_rl).performClick();
        // Two items must be installed on the scale before the success toast is awaited.
        await(() -> scale.installed.size() == 2);
        await(() -> lastToast().equals(str(R.string.firmware_upgrade_success)));
    }
}

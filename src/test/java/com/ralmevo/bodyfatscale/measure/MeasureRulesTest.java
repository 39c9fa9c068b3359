package com.ralmevo.bodyfatscale.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.model.Birthday;
import com.ralmevo.bodyfatscale.model.UserInfo;
import com.ralmevo.bodyfatscale.moudules.db.beans.HistoryMesureData;
import com.ralmevo.bodyfatscale.moudules.db.beans.HistoryMesureData_Table;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.ui.view.dialogs.WeighTipDialog;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.SpUtil;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The rules the measurement jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MeasureRulesTest extends MeasureTestBase {

    @Test
    public void aReading2kgOffTheStoredWeightAsksFirst() {
        // 72.5 kg is 2.5 kg off the stored 70 kg, so the WeighTipDialog appears instead of the
        // reading being shown.
        UserSpUtil.writeFloat("WEIGHT", 70f);
        MainActivity a = startConnected();
        scale.stepOn(72.5f, 500, false);
        await(() -> ShadowDialog.getLatestDialog() instanceof WeighTipDialog);
        // After the texttipdialog_nativebt button is clicked, the dashboard stays empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.texttipdialog_nativebt).performClick();
        assertEquals("", shownWeight(a));

        scale.stepOn(71.9f, 500, false);
        // 71.9 kg is only 1.9 kg off 70 kg, so it is shown and uploaded without a dialog and
        // becomes the only server record.
        await(() -> shownWeight(a).equals("71.9kg") && serverWeights().equals(List.of(71.9)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The accepted reading becomes the new baseline, so the next comparison is made against
        // 71.9 kg.
        assertEquals(71.9f, UserSpUtil.readFloat("WEIGHT"), 0.01f);

        // 69.9 kg is exactly 2.0 kg off 71.9 kg, which brings the dialog up again.
        scale.stepOn(69.9f, 500, false);
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // Until the dialog is answered, the previous weight stays on the dashboard.
        assertEquals("71.9kg", shownWeight(a));
        ask.findViewById(R.id.texttipdialog_positionbt).performClick();
        await(() -> shownWeight(a).equals("69.9kg") && serverWeights().get(0) == 69.9);
    }

    @Test
    public void theScalesUnitIsAdoptedForTheDisplay() {
        UserSpUtil.writeFloat("WEIGHT", 70f);
        MainActivity a = startConnected();
        scale.stepOn(70f, 500, false);
        await(() -> shownWeight(a).equals("70.0kg"));
        // The last argument marks a pound reading, and the app switches its unit to follow it.
        scale.stepOn(155f, 500, true);
        await(() -> shownWeight(a).equals("155.0lb"));
        // Both the in-memory flag and the stored IS_KG_MODEL preference change, so the unit
        // survives a restart.
        assertFalse(Constants.isKgUnit);
        assertFalse(SpUtil.readBoolean("IS_KG_MODEL", true));
        assertTrue(text(a, R.id.tv_mv_dashboard_pager).endsWith("lb"));
        assertEquals("155.0lb", text(a, R.id.pager_goal_currentWeight_tv));
        // the server keeps kilograms
        await(() -> serverWeights().get(0) == 70.3);

        // A kilogram reading switches the display back.
        scale.stepOn(70.5f, 500, false);
        await(() -> shownWeight(a).equals("70.5kg"));
        assertTrue(Constants.isKgUnit);
    }

    @Test
    public void aFailedUploadIsKeptAndResentThenDeleted() {
        UserSpUtil.writeFloat("WEIGHT", 70f);
        MainActivity a = startConnected();
        String api = System.getProperty("scale.api.host");
        // Points the web API at a local address where uploads fail, while keeping the real host to
        // restore later.
        System.setProperty("scale.api.host", "http://127.0.0.1:1");
        scale.stepOn(70.3f, 500, false);
        // A failed upload leaves a HistoryMesureData row for the user, and the reading is still
        // displayed.
        await(() -> storedRecord() != null);
        assertEquals("70.3kg", shownWeight(a));
        assertEquals(70.3f, storedRecord().weight, 0.01f);
        // retries while the server cannot be reached keep it
        advance(30);
        assertEquals(70.3f, storedRecord().weight, 0.01f);

        // awaitTicking moves the clock on so a retry can run; the row is deleted once the server
        // accepts it, leaving exactly one record.
        System.setProperty("scale.api.host", api);
        awaitTicking(() -> storedRecord() == null);
        assertEquals(List.of(70.3), serverWeights());
    }

    @Test
    public void afterAGuestTheUserComesBack() {
        UserSpUtil.writeFloat("WEIGHT", 70f);
        MainActivity a = startConnected();
        // A guest with btId "0", height 150 cm and a default Birthday is handed back as result
        // code 149 to the request that the user icon started.
        UserInfo guest = new UserInfo();
        guest.setBtId("0");
        guest.setHeight(150);
        guest.setBirthday(new Birthday());
        shadowOf(a).receiveResult(guestSelect(a), 149, new Intent().putExtra("1", guest));
        awaitTicking(() -> scale.users.containsKey("00:00:00:00:00:00:00") && a.scalebleIsConnect());

        // Result code 148 with no data ends guest mode, and the app reconnects for the account's
        // user.
        shadowOf(a).receiveResult(guestSelect(a), 148, null);
        assertFalse(Constants.isGuestModel);
        awaitTicking(() -> a.scalebleIsConnect());
        scale.stepOn(70.4f, 500, false);
        await(() -> shownWeight(a).equals("70.4kg") && serverWeights().equals(List.of(70.4)));
        // The BMI comes from the returning user's profile; the guest's 150 cm would have given
        // 70.4 / 2.25 ≈ 31.3.
        assertEquals("24.4", text(a, R.id.tv_bmi_dashboard_pager));
    }

    @Test
    public void aScaleThatDropsTheLinkMidMeasurement() {
        UserSpUtil.writeFloat("WEIGHT", 70f);
        MainActivity a = startConnected();
        // Measures twice first, so the scale already knows the user and sends body values.
        stepOnTwice(a, 70.3f);
        // lost right after the reading: it is shown and uploaded, the link shows as down
        scale.stepOn(70.5f, 500, false);
        // The link drops straight after the reading is sent, yet the reading is still shown and
        // uploaded.
        scale.dropLink();
        await(() -> shownWeight(a).equals("70.5kg") && lastToast().equals(str(R.string.tzhchdklj)));
        ImageView link = a.findViewById(R.id.iv_title_dashboard_pager);
        assertEquals(R.drawable.ic_disconnected, shadowOf(link.getDrawable()).getCreatedFromResId());
        await(() -> serverWeights().get(0) == 70.5);

        // a reading while the link is down stays on the scale; the heartbeat reconnects, and
        // after the scale sleeps it comes as an offline record
        scale.stepOn(70.8f, 500, false);
        // While disconnected, the reading waits in the scale's history; stepOff then lets the
        // reconnected scale hand it over as an offline record.
        await(() -> scale.historyCount() == 1);
        awaitTicking(() -> scale.isConnected() && a.scalebleIsConnect());
        scale.stepOff();
        awaitTicking(() -> scale.historyCount() == 0 && serverWeights().get(0) == 70.8);
        assertEquals("70.8kg", shownWeight(a));
    }

    /**
     * receiveResult needs the Intent the click started, so that the result matches the open
     * request.
     */
    private static Intent guestSelect(MainActivity a) {
        a.findViewById(R.id.iv_user_icon).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the current user's single locally kept measurement, or null once it has been
     * deleted.
     */
    private static HistoryMesureData storedRecord() {
        return new Select().from(HistoryMesureData.class)
                .where(HistoryMesureData_Table.userID.eq(UserSpUtil.readLong("USER_ID"))).querySingle();
    }
}

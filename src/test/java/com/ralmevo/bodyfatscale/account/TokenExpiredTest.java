package com.ralmevo.bodyfatscale.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.LoginActivity;
import com.ralmevo.bodyfatscale.ui.activity.ModifyActivity;
import com.ralmevo.bodyfatscale.util.UserSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A6: a request with a token the server no longer knows shows the dialog, clears the user, returns to Login. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiredTest extends AccountTestBase {

    @Test
    public void unknownTokenLeadsBackToLogin() throws Exception {
        UserSpUtil.writeString("authToken", "token-of-an-old-session");
        UserSpUtil.writeLong("USER_ID", 10000000001L);
        UserSpUtil.writeString("NICK_NAME", "ann");
        Intent intent = new Intent().putExtra(ModifyActivity.MODIFY_STYLE, ModifyActivity.MODIFY_NAME)
                .putExtra(ModifyActivity.DISPLAY_VALUE, "ann");
        ModifyActivity a = Robolectric.buildActivity(ModifyActivity.class, intent).setup().get();
        type(a, R.id.modify_ed, "anna");
        a.findViewById(R.id.modify_done_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.token_invalid_tips), ((TextView) dialog.findViewById(R.id.texttipdialog_content)).getText().toString());
        dialog.findViewById(R.id.texttipdialog_positionbt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, UserSpUtil.readLong("USER_ID", -1));
        assertTrue(UserSpUtil.readString("authToken", "").isEmpty());
    }
}

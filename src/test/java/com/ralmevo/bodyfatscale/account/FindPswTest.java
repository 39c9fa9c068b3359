/*
 * Drives the find-password screen for an account registered beforehand with registerAccount. The
 * reset helper enters the account, asks for a code, enters that code or a given one, then types
 * the new password twice and returns the text from the final click. Each test compares that text
 * with a string resource, then calls loginThroughScreen to see which password works afterwards.
 * The fault test reuses one activity for several attempts, so its steps must run in the written
 * order.
 */
package com.ralmevo.bodyfatscale.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.FindPswActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A5: find password by e-mail, or by phone on a Chinese locale; then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class FindPswTest extends AccountTestBase {

    /** Sends a code to the account, types it (or the given one) and the new password, clicks done. */
    private String reset(FindPswActivity a, String account, String code) throws InterruptedException {
        type(a, R.id.et_email_findemail, account);
        toastAfterClick(a, R.id.page_register_countDownTv);
        // A null code takes the code the server last recorded for this account, so the request
        // click on the line before must happen first.
        type(a, R.id.et_emailverificationcode_findemail, code != null ? code : server.lastCode(account));
        a.findViewById(R.id.btn_next_findpsw).performClick();
        type(a, R.id.et_pwd_findpsw_psw, "newpass1");
        type(a, R.id.et_pwd2_findpsw_psw, "newpass1");
        return toastAfterClick(a, R.id.btn_next_findpsw);
    }

    @Test
    public void resetsByEmailThenLogsInWithTheNewPassword() throws Exception {
        registerAccount("ann", "ann@example.com", "secret1");
        FindPswActivity a = Robolectric.setupActivity(FindPswActivity.class);
        assertEquals(str(R.string.Modify_Success), reset(a, "ann@example.com", null));
        assertTrue(a.isFinishing());
        assertFalse(loginThroughScreen("ann", "secret1"));
        assertTrue(loginThroughScreen("ann", "newpass1"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void resetsByPhoneThenLogsInWithTheNewPassword() throws Exception {
        registerAccount("ann", "13800138000", "secret1");
        FindPswActivity a = Robolectric.setupActivity(FindPswActivity.class);
        assertEquals(str(R.string.Modify_Success), reset(a, "13800138000", null));
        assertTrue(loginThroughScreen("13800138000", "newpass1"));
    }

    @Test
    public void codeFaultsGiveTheirMessages() throws Exception {
        registerAccount("ann", "ann@example.com", "secret1");
        FindPswActivity a = Robolectric.setupActivity(FindPswActivity.class);
        type(a, R.id.et_email_findemail, "bob@example.com");
        assertEquals(str(R.string.Email_is_not_registered), toastAfterClick(a, R.id.page_register_countDownTv));
        // After an unregistered address the next button stays disabled, so no code exists for that
        // account.
        assertFalse(a.findViewById(R.id.btn_next_findpsw).isEnabled());
        String wrong = "1234567";
        assertEquals(str(R.string.Wrong_email_verification_code), reset(a, "ann@example.com", wrong));
        // A lifetime of zero makes the next code already expired, so the reset below gets the
        // expired-code message instead of success.
        server.setCodeLifetime(0);
        // The back button is clicked before retrying. The activity stays open, as the check below
        // shows, so reset starts again on the same screen.
        a.findViewById(R.id.iv_back_findpsw).performClick();
        assertEquals(str(R.string.Email_verification_code_has_expired), reset(a, "ann@example.com", null));
        assertFalse(a.isFinishing());
        // The old password still logs in, so neither failed attempt changed it.
        assertTrue(loginThroughScreen("ann", "secret1"));
    }
}

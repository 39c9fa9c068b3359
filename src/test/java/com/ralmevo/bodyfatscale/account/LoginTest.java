/*
 * Checks the login screen. The login helper fills the account, the password and the agreement box,
 * clicks login and returns the resulting message text. One test follows a successful login into
 * MainActivity and reads the saved profile back through UserSpUtil. The other reuses one screen
 * for a sequence of faults, ending with the mobile network marked disconnected.
 */
package com.ralmevo.bodyfatscale.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.LoginActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.util.UserSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A2: log in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    private String login(LoginActivity a, String account, String password, boolean agreed) throws InterruptedException {
        type(a, R.id.et_name_login, account);
        type(a, R.id.et_pwd_login, password);
        ((CheckBox) a.findViewById(R.id.cb_agreed)).setChecked(agreed);
        return toastAfterClick(a, R.id.btn_login);
    }

    @Test
    public void logsInAndSavesTheProfile() throws Exception {
        registerAccount("ann", "ann@example.com", "secret1");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_name_login, "ann@example.com");
        type(a, R.id.et_pwd_login, "secret1");
        ((CheckBox) a.findViewById(R.id.cb_agreed)).setChecked(true);
        a.findViewById(R.id.btn_login).performClick();
        // The profile fields below are read only after the activity starts finishing, which
        // happens once the login answer has been handled.
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ann", UserSpUtil.readString("NICK_NAME"));
        assertEquals("1990-05-06", UserSpUtil.readString("BIRTHDAY"));
        assertEquals(170, UserSpUtil.readInt("HEIGHT"));
        // The user id is only checked to be above ten billion, not for an exact value.
        assertTrue(UserSpUtil.readLong("USER_ID") > 10000000000L);
        assertTrue(UserSpUtil.readString("authToken").length() > 0);
    }

    @Test
    public void eachFaultGivesItsMessage() throws Exception {
        registerAccount("ann", "ann@example.com", "secret1");
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // Clicking the show-password frame switches the field to a transformation that reveals the
        // text.
        a.findViewById(R.id.fl_show_password).performClick();
        assertTrue(((EditText) a.findViewById(R.id.et_pwd_login)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Each call changes one input from the valid set, so each message belongs to one fault:
        // empty account, empty password, then the unticked agreement.
        assertEquals(str(R.string.Nikename_email_cannot_be_empty), login(a, "", "secret1", true));
        assertEquals(str(R.string.The_password_cannot_be_empty), login(a, "ann", "", true));
        assertEquals(str(R.string.read_service_agreement), login(a, "ann", "secret1", false));
        // An unknown account and a wrong password each give their own message.
        assertEquals(str(R.string.mail_nickname_no_exist2), login(a, "bob", "secret1", true));
        assertEquals(str(R.string.psw_error), login(a, "ann", "secret2", true));
        // With the mobile network marked disconnected, valid credentials give the network error
        // message.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(str(R.string.Network_error), login(a, "ann", "secret1", true));
        // None of the attempts above opened another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}

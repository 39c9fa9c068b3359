/*
 * Drives the four-page register pager: height, sex, birthday, then the account page.
 * openAccountPage fills the first three pages and reaches the account page. done fills the account
 * page and returns the message from the final click. login asks the server through NetUtils for
 * the stored profile. The e-mail and phone tests check that the pager's values reach that profile.
 * The fault test takes one screen through a wrong code, a mismatched repeat and then success, and
 * a second screen through the already-registered and expired cases. The last test checks next and
 * back after the pager is moved by code.
 */
package com.ralmevo.bodyfatscale.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.response.LoginResponse;
import com.ralmevo.bodyfatscale.ui.activity.RegisterActivity;
import com.ralmevo.bodyfatscale.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

/** A3 register by e-mail, A4 by phone on a Chinese locale: height, sex, birthday, then the account page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AccountTestBase {

    /** Fills the height, sex (female) and birthday (17 Dec 1994) pages and moves on to the account page. */
    private RegisterActivity openAccountPage() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        type(a, R.id.et_height_pager, "172");
        a.findViewById(R.id.btn_next_register).performClick();
        a.findViewById(R.id.rb_female_pager).performClick();
        a.findViewById(R.id.btn_next_register).performClick();
        swipeBirthday(a, 1994, 12, 17);
        a.findViewById(R.id.btn_next_register).performClick();
        return a;
    }

    /** Fills the account page (the code as given, or the one the server sent) and clicks done. */
    private String done(RegisterActivity a, String nickName, String account, String code) throws InterruptedException {
        type(a, R.id.et_name_register_pager, nickName);
        type(a, R.id.et_email_register_pager, account);
        type(a, R.id.et_emailcode_register_pager, code != null ? code : server.lastCode(account));
        type(a, R.id.et_pwd_register_pager, "secret1");
        type(a, R.id.et_repwd_register_pager, "secret1");
        // The athlete choice is what the profile later reports as profession 1.
        a.findViewById(R.id.rb_athlete_register_pager).performClick();
        ((CheckBox) a.findViewById(R.id.cb_agreed)).setChecked(true);
        return toastAfterClick(a, R.id.btn_next_register);
    }

    private LoginResponse.ResultDataBean login(String account) throws InterruptedException {
        // The callback may run on another thread, so the answer is held in an AtomicReference and
        // polled by waitFor until it is set.
        AtomicReference<LoginResponse> answer = new AtomicReference<>();
        // The password goes out as its MD5 hash of the same secret1 that done typed.
        NetUtils.getInstance().loginRequest(this, account, MD5Utils.getMd5("secret1"), (ok, msg, r) -> answer.set(r));
        waitFor(() -> answer.get() != null);
        // Only the first entry of the result list is read.
        return answer.get().getResultData().get(0);
    }

    @Test
    public void registersByEmail() throws Exception {
        RegisterActivity a = openAccountPage();
        type(a, R.id.et_email_register_pager, "ann@example.com");
        assertEquals(str(R.string.The_email_has_been_sent), toastAfterClick(a, R.id.page_register_countDownTv));
        // Once a code is sent, the countdown label must read 110 to 129 seconds followed by S, as
        // the pattern 1[12] plus one digit allows.
        assertTrue(((TextView) a.findViewById(R.id.page_register_countDownTv)).getText().toString().matches("1[12]\\d S"));
        assertEquals(str(R.string.Registered_successfully), done(a, "ann", "ann@example.com", null));
        assertTrue(a.isFinishing());
        LoginResponse.ResultDataBean profile = login("ann");
        assertEquals("ann@example.com", profile.getEmail());
        assertEquals(172, profile.getHeight());
        // The female choice made in openAccountPage is stored as sex 1.
        assertEquals(1, profile.getSex());
        assertEquals(1, profile.getProfession());
        assertEquals("1994-12-17", profile.getBirthday());
    }

    @Test
    @Config(qualifiers = "zh")
    public void registersByPhoneOnAChineseLocale() throws Exception {
        RegisterActivity a = openAccountPage();
        type(a, R.id.et_email_register_pager, "13800138000");
        assertEquals("手机验证码发送成功", toastAfterClick(a, R.id.page_register_countDownTv));
        assertEquals(str(R.string.Registered_successfully), done(a, "ann", "13800138000", null));
        LoginResponse.ResultDataBean profile = login("13800138000");
        assertEquals("13800138000", profile.getMobilePhone());
        assertEquals("1994-12-17", profile.getBirthday());
        // A fresh screen that registers the same nickname and phone gets the server's duplicate
        // message, in Chinese because the locale is zh. Here 000000 is passed as the code without
        // a code being requested first.
        assertEquals("注册失败,昵称或者手机号码已经注册过", done(openAccountPage(), "ann", "13800138000", "000000"));
    }

    @Test
    public void codeAndAccountFaultsGiveTheirMessages() throws Exception {
        RegisterActivity a = openAccountPage();
        // Asking for a code before any address is typed gives the empty-address message.
        assertEquals(str(R.string.Email_must_not_be_empty), toastAfterClick(a, R.id.page_register_countDownTv));
        type(a, R.id.et_email_register_pager, "ann@example.com");
        toastAfterClick(a, R.id.page_register_countDownTv);
        String code = server.lastCode("ann@example.com");
        // The wrong code must differ from the real one: if the sent code is 000000 it uses 111111,
        // otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(str(R.string.Wrong_email_verification_code), done(a, "ann", "ann@example.com", wrong));
        // Only the repeat field changes, so every other field filled by the previous done call
        // stays as it was.
        assertEquals(str(R.string.The_password_is_inconsistency_twice), doneWithRepeat(a, "secret2"));
        // The real code still works on the same screen after the two failed attempts.
        assertEquals(str(R.string.Registered_successfully), done(a, "ann", "ann@example.com", code));

        RegisterActivity b = openAccountPage();
        type(b, R.id.et_email_register_pager, "ann@example.com");
        // The address registered just above can no longer request a code.
        assertEquals(str(R.string.Email_has_been_registered), toastAfterClick(b, R.id.page_register_countDownTv));
        type(b, R.id.et_email_register_pager, "bob@example.com");
        // With a lifetime of zero, the code sent next is already expired.
        server.setCodeLifetime(0);
        toastAfterClick(b, R.id.page_register_countDownTv);
        // The nickname ann is already taken, so this attempt gets the duplicate message. Renaming
        // to bob on the next line then reaches the expired-code message.
        assertEquals(str(R.string.The_email_or_nickname_has_been_registered), done(b, "ann", "bob@example.com", null));
        assertEquals(str(R.string.Email_verification_code_has_expired), done(b, "bob", "bob@example.com", null));
        assertFalse(b.isFinishing());
    }

    /**
     * Retypes only the repeat password and clicks done again on the same page.
     */
    private String doneWithRepeat(RegisterActivity a, String repeat) throws InterruptedException {
        type(a, R.id.et_repwd_register_pager, repeat);
        return toastAfterClick(a, R.id.btn_next_register);
    }

    @Test
    public void swipedPagesThenNextAndBack() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        ViewPager pages = a.findViewById(R.id.vp_register);
        type(a, R.id.et_height_pager, "172");
        // Jumping to the sex page and then clicking next lands on page 2, the birthday page.
        pages.setCurrentItem(1);
        a.findViewById(R.id.btn_next_register).performClick();
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(3);
        // On the last page the button reads done instead of next.
        assertEquals(str(R.string.done), ((TextView) a.findViewById(R.id.btn_next_register)).getText().toString());
        // Back from page 3 goes down one page only.
        a.findViewById(R.id.iv_back_register).performClick();
        assertEquals(2, pages.getCurrentItem());
    }
}

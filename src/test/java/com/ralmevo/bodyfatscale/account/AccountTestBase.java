/*
 * Gives account tests a fresh ScaleApiServer per test and helpers that drive the login and
 * register screens. Network answers arrive as callbacks on the main looper, so every wait sleeps
 * and then idles that looper. registerAccount calls NetUtils directly to request a validation
 * code, then registers with the code the server reports. loginThroughScreen fills the login screen
 * and reports whether it moved on.
 */
package com.ralmevo.bodyfatscale.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;

import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.BaseResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.RegisterResponse;
import com.ralmevo.bodyfatscale.ui.activity.LoginActivity;
import com.ralmevo.bodyfatscale.util.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.ScaleApiServer;

/**
 * Starts the stand-in web API for each test and points the app's hosts at it; waits for its
 * answers by idling the main looper, where OkGo delivers them.
 */
public abstract class AccountTestBase {

    protected ScaleApiServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts its own server and sets the host properties before it creates any
        // activity; stopServer clears them so the next test does not reach a stopped server.
        server = new ScaleApiServer().start();
        System.setProperty("scale.api.host", server.url());
        System.setProperty("scale.pages.host", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("scale.api.host");
        System.clearProperty("scale.pages.host");
    }

    /**
     * Polls at most 500 times, about 5 s of sleeping plus idle time. The sleep gives the network
     * thread time to answer, and the idle runs the callbacks that answer posted to the main
     * looper. The final assert checks once more and fails with "no answer in time".
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Clicks the view and returns the text of the toast that follows. */
    protected static String toastAfterClick(Activity a, int id) throws InterruptedException {
        // The toast count is read before the click, so a toast from an earlier step cannot satisfy
        // the wait.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * setText sets the field directly, with no key events, so listeners that react only to key
     * presses do not run.
     */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Swipes the screen's birthday wheels, month, day, then year, each until the wanted value stands
     * in its centre, as a user does (text widths are real under NATIVE graphics).
     */
    protected static void swipeBirthday(Activity a, int year, int month, int day) {
        // month is 1-based while the months array is 0-based, so month 5 selects months[4].
        swipeWheel(a, R.id.dv_date_1, a.getResources().getStringArray(R.array.months)[month - 1]);
        swipeWheel(a, R.id.dv_date_2, String.valueOf(day));
        swipeWheel(a, R.id.dv_date_3, String.valueOf(year));
    }

    private static void swipeWheel(Activity a, int wheel, String value) {
        // This idle lets the wheel's layout finish, so getLeft, getWidth and the strip's width
        // hold real values.
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalScrollView strip = a.findViewById(wheel).findViewById(R.id.hsv_date_view);
        ViewGroup items = strip.findViewById(R.id.ll_date_view);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && ((TextView) item).getText().toString().equals(value)) {
                // Scrolls so that the item's centre sits at the strip's centre. For example, an
                // item at left 400 with width 80 has its centre at 440; with a strip 360 wide this
                // scrolls to 440 − 180 = 260. The idle afterwards runs the scroll's posted work.
                strip.scrollTo(item.getLeft() + item.getWidth() / 2 - strip.getWidth() / 2, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Only an exact text match counts; a value missing from the wheel fails the test here
        // rather than leaving the wheel on the wrong value.
        throw new AssertionError(value + " not on the wheel");
    }

    /** Creates an account (e-mail, or phone number without "@") the way the register screen does. */
    protected void registerAccount(String nickName, String account, String password) throws InterruptedException {
        // Any "@" makes the account an e-mail address; everything else goes down the phone path.
        boolean email = account.contains("@");
        AtomicReference<BaseResponse> answer = new AtomicReference<>();
        if (email) {
            NetUtils.getInstance().getEmailValidateCodeRequest(this, account, 1, (ok, msg, r) -> answer.set(r));
        } else {
            NetUtils.getInstance().getPhoneValidateCodeRequest(this, account, 1, (ok, msg, r) -> answer.set(r));
        }
        waitFor(() -> answer.get() != null);
        // answer is cleared between the two requests so the second wait cannot be satisfied by the
        // validation-code reply.
        answer.set(null);
        HttpResponse<RegisterResponse> done = (ok, msg, r) -> answer.set(r);
        // The password is sent as its MD5 hash, as the register screen sends it, so logging in
        // later with the plain password goes through the same hashing.
        String md5 = MD5Utils.getMd5(password);
        if (email) {
            NetUtils.getInstance().registerRequest(this, nickName, account, md5, "1990-05-06", 170, 0, 1, 0, server.lastCode(account), 1, done);
        } else {
            NetUtils.getInstance().registerRequestPhone(this, nickName, account, md5, "1990-05-06", 170, 0, 1, 0, server.lastCode(account), 1, done);
        }
        waitFor(() -> answer.get() != null);
        // The test requires resultCode 0 from the register request; any other code fails here.
        assertEquals(0, answer.get().resultCode);
    }

    /** Logs in through the login screen; true when it went on to the main screen. */
    protected static boolean loginThroughScreen(String account, String password) throws InterruptedException {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_name_login, account);
        type(a, R.id.et_pwd_login, password);
        ((CheckBox) a.findViewById(R.id.cb_agreed)).setChecked(true);
        // The box is checked before the click, and the wait ends when the activity finishes or a
        // new toast appears, so both success and a refused login return promptly.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > shown);
        // isFinishing is the signal for going on to the main screen: true means the login went
        // through, false means a toast appeared instead.
        return a.isFinishing();
    }
}

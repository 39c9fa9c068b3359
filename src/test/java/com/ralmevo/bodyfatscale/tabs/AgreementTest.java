package com.ralmevo.bodyfatscale.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.AboutActivity;
import com.ralmevo.bodyfatscale.ui.activity.LoginActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.ui.activity.ServiceAgreementActivity;
import com.ralmevo.bodyfatscale.util.UserSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/** A11: About, the agreement and privacy pages, and the pages' logout call. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends TabsTestBase {

    /**
     * Clicks span number link in tv_service and returns the page it opens. The page's WebView must
     * load page/index_en.html under the server's upload path; index 0 is the agreement and index 1
     * the privacy policy.
     */
    private ServiceAgreementActivity open(AboutActivity about, int link, String page) {
        TextView service = about.findViewById(R.id.tv_service);
        ClickableSpan[] links = ((Spanned) service.getText()).getSpans(0, service.length(), ClickableSpan.class);
        links[link].onClick(service);
        ServiceAgreementActivity a = next(about, ServiceAgreementActivity.class);
        // The WebView is a private field, so it is read by reflection.
        WebView web = ReflectionHelpers.getField(a, "webView");
        assertEquals(server.url() + "/img/ebas/uploadPath/" + page + "/index_en.html", shadowOf(web).getLastLoadedUrl());
        return a;
    }

    @Test
    public void aboutPagesAndThePagesLogout() throws Exception {
        MainActivity main = loginAndOpenMain();
        main.findViewById(R.id.set_about_rl).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        // The expected label is built from the package's real versionName, which must not be
        // empty.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertFalse(version.isEmpty());
        assertEquals(str(R.string.current_app_version) + " " + version, ((TextView) about.findViewById(R.id.app_version_tv)).getText().toString());

        ServiceAgreementActivity privacy = open(about, 1, "privacy");
        assertEquals(str(R.string.privacy_policy), ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        ServiceAgreementActivity agreement = open(about, 0, "agreement");
        assertEquals(str(R.string.user_agreement), ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());

        // After the account is deleted the page's script calls the app's object "android" on the
        // WebView's own thread.
        WebView web = ReflectionHelpers.getField(agreement, "webView");
        // The bridge object the activity registered under the name "android" is what the page's
        // script calls.
        ServiceAgreementActivity.MyJavascriptInterface bridge = (ServiceAgreementActivity.MyJavascriptInterface) shadowOf(web).getJavascriptInterface("android");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // A Throwable on another thread would not fail the test, so it is caught and asserted
        // afterwards.
        Thread javaBridge = new Thread(() -> {
            try {
                bridge.Logout("deleted");
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        // Joining the thread and then idling the main looper lets any work that Logout posted run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failure.get());
        assertEquals(str(R.string.account_delete), toast());
        // Logout clears the stored id to -1 and the nickname to empty, finishes all three
        // activities, and starts LoginActivity.
        assertEquals(-1L, UserSpUtil.readLong("USER_ID"));
        assertEquals("", UserSpUtil.readString("NICK_NAME"));
        assertTrue(main.isFinishing() && about.isFinishing() && agreement.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
    }
}

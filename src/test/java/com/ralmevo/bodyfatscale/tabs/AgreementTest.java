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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** A11: About, the agreement and privacy pages, and the pages' account deletion. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends TabsTestBase {

    private static String http(String url, String postBody) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (postBody != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private ServiceAgreementActivity open(AboutActivity about, int link, String page) {
        TextView service = about.findViewById(R.id.tv_service);
        ClickableSpan[] links = ((Spanned) service.getText()).getSpans(0, service.length(), ClickableSpan.class);
        links[link].onClick(service);
        ServiceAgreementActivity a = next(about, ServiceAgreementActivity.class);
        WebView web = ReflectionHelpers.getField(a, "webView");
        assertEquals(server.url() + "/img/ebas/uploadPath/" + page + "/index_en.html", shadowOf(web).getLastLoadedUrl());
        return a;
    }

    @Test
    public void aboutPagesAndAccountDeletion() throws Exception {
        MainActivity main = loginAndOpenMain();
        main.findViewById(R.id.set_about_rl).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertFalse(version.isEmpty());
        assertEquals(str(R.string.current_app_version) + " " + version, ((TextView) about.findViewById(R.id.app_version_tv)).getText().toString());

        ServiceAgreementActivity privacy = open(about, 1, "privacy");
        assertEquals(str(R.string.privacy_policy), ((TextView) privacy.findViewById(R.id.tv_title)).getText().toString());
        ServiceAgreementActivity agreement = open(about, 0, "agreement");
        assertEquals(str(R.string.user_agreement), ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());

        // The page's form deletes the account on the server, then its script calls the app's
        // object "android" (on the WebView's own thread): here done as that page does it.
        WebView web = ReflectionHelpers.getField(agreement, "webView");
        String page = http(shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(page.contains("fetch('/api/user/delete'") && page.contains("android.Logout("));
        assertTrue(http(server.url() + "/api/user/delete", "{\"account\":\"ann\",\"password\":\"secret1\"}").contains("\"resultCode\":0"));
        ServiceAgreementActivity.MyJavascriptInterface bridge = (ServiceAgreementActivity.MyJavascriptInterface) shadowOf(web).getJavascriptInterface("android");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread javaBridge = new Thread(() -> {
            try {
                bridge.Logout("deleted");
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failure.get());
        assertEquals(str(R.string.account_delete), toast());
        assertEquals(-1L, UserSpUtil.readLong("USER_ID"));
        assertEquals("", UserSpUtil.readString("NICK_NAME"));
        assertTrue(main.isFinishing() && about.isFinishing() && agreement.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());

        assertFalse(loginThroughScreen("ann", "secret1"));
        assertEquals(str(R.string.mail_nickname_no_exist2), toast());
    }
}

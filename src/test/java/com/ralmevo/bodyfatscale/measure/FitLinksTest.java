/*
 * Tests the Google Fit and Fitbit screens opened from the Set tab, then measures on the scale and
 * checks what reaches each service. Before each test a local FitbitServer is started and its URL
 * is put in the fitbit.api.host and fitbit.auth.host system properties, which are cleared
 * afterwards. What reached Google Fit is read from the history client's inserted data sets, and
 * what reached Fitbit from the server's logs. uploaded waits until the app's own server holds the
 * 70.3 kg record. The expected BMR, fat and test dates are then built from that record.
 */
package com.ralmevo.bodyfatscale.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.moudules.https.response.HostoryListData;
import com.ralmevo.bodyfatscale.ui.activity.FitbitActivity;
import com.ralmevo.bodyfatscale.ui.activity.GoogleFitActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.UserSpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubfitbit.FitbitServer;

/**
 * A16 and A17: the Google Fit and Fitbit links, from the Set tab, against the stand-ins (stubs/gms,
 * stubs/fitbit); the measurements are taken on the stand-in scale.
 */
@RunWith(RobolectricTestRunner.class)
public class FitLinksTest extends MeasureTestBase {

    private FitbitServer fitbit;

    @Before
    public void startFitbit() throws Exception {
        // The server must be running before its URL is put in the properties.
        fitbit = new FitbitServer().start();
        System.setProperty("fitbit.api.host", fitbit.url());
        System.setProperty("fitbit.auth.host", fitbit.url());
        GoogleSignIn.onSignIn(null);
        UserSpUtil.writeFloat("WEIGHT", 70f);
    }

    @After
    public void stopFitbit() {
        fitbit.stop();
        // The properties are cleared so a later test does not reach a stopped server.
        System.clearProperty("fitbit.api.host");
        System.clearProperty("fitbit.auth.host");
    }

    /** Clicks a row of the Set tab and opens the screen it starts. */
    private static <T extends Activity> ActivityController<T> openFromSetTab(MainActivity main, int row, Class<T> screen) {
        View rowView = main.findViewById(row);
        // The row must be visible, so a hidden row fails here instead of at the click.
        assertEquals(View.VISIBLE, rowView.getVisibility());
        rowView.performClick();
        Intent started = next(main);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the intent the row started, so it gets exactly the extras the
        // app sent.
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** "type value" of each data set in the account's Fit history. */
    private static List<String> fitHistory(String email) {
        List<String> out = new ArrayList<>();
        for (DataSet set : Fitness.getHistoryClient(null, new GoogleSignInAccount(email)).getInsertedDataSets()) {
            DataType type = set.getDataType();
            // Any type other than weight or body fat is taken as BMR and read from the calories
            // field.
            String name = type == DataType.TYPE_WEIGHT ? "weight" : type == DataType.TYPE_BODY_FAT_PERCENTAGE ? "fat" : "bmr";
            Field field = type == DataType.TYPE_WEIGHT ? Field.FIELD_WEIGHT
                    : type == DataType.TYPE_BODY_FAT_PERCENTAGE ? Field.FIELD_PERCENTAGE : Field.FIELD_CALORIES;
            // Only the first data point of each set is read.
            out.add(name + " " + set.getDataPoints().get(0).getValue(field).asFloat());
        }
        return out;
    }

    /** The Google sign-in screen answers the request the app started. */
    private static void chooseGoogleAccount(Activity a, String email) {
        a.findViewById(R.id.btn_sign_googlefit).performClick();
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        // A null email acts as a cancelled sign-in, RESULT_CANCELED with no data. Otherwise the
        // result is RESULT_OK with the email extra.
        Intent answer = email == null ? null : new Intent().putExtra(Auth.GoogleSignInApi.EXTRA_EMAIL, email);
        shadowOf(a).receiveResult(signIn, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    /** The measurement of 70.3 kg as the server keeps it, once it is there. */
    private HostoryListData.ResultDataBean.DataBean uploaded() throws InterruptedException {
        // Waits until the first weight on the server is 70.3, then returns the record at that same
        // index.
        await(() -> serverWeights().get(0) == 70.3);
        return serverRecords().get(0);
    }

    @Test
    public void googleFitSignInSyncOnAndTheMeasurementsReachFitHistory() throws Exception {
        MainActivity main = startConnected();
        GoogleFitActivity fit = openFromSetTab(main, R.id.set_googlefit_rl, GoogleFitActivity.class).get();
        CheckBox sync = fit.findViewById(R.id.cb_googlefit);
        assertEquals(str(R.string.google_not_signed_in), text(fit, R.id.tv_account_googlefit));
        assertFalse(sync.isEnabled());

        chooseGoogleAccount(fit, "ann@mail.example");
        assertEquals("ann@mail.example", text(fit, R.id.tv_account_googlefit));
        assertEquals(str(R.string.google_sign_out), text(fit, R.id.btn_sign_googlefit));
        // The sync box can be ticked only because signing in enabled it.
        sync.performClick();
        assertTrue(AppUtils.getGoogleFitOpenFlag());
        fit.finish();

        // the first reading has no body values: its zero BMR and fat are not written
        stepOnTwice(main, 70.3f);
        HostoryListData.ResultDataBean.DataBean uploaded = uploaded();
        // The BMR and fat expected are those the server stored for 70.3 kg, so the test does not
        // fix their values. Weight 70.1 comes from the first reading.
        assertEquals("[weight 70.1, weight 70.3, bmr " + (float) uploaded.getBmr() + ", fat " + (float) uploaded.getAdiposeRate() + "]",
                fitHistory("ann@mail.example").toString());
    }

    @Test
    public void googleFitGetsNothingWithSyncOffAndSignOutTurnsSyncOff() throws Exception {
        MainActivity main = startConnected();
        GoogleFitActivity fit = openFromSetTab(main, R.id.set_googlefit_rl, GoogleFitActivity.class).get();
        chooseGoogleAccount(fit, null);
        // A cancelled sign-in shows the failure toast and leaves no account signed in.
        assertEquals(str(R.string.google_sign_in_failed), lastToast());
        assertEquals(str(R.string.google_not_signed_in), text(fit, R.id.tv_account_googlefit));

        chooseGoogleAccount(fit, "bob@mail.example");
        // A measurement taken with sync still off reaches the main screen but leaves Fit history
        // empty.
        scale.stepOn(70.3f, 500, false);
        await(() -> shownWeight(main).equals("70.3kg"));
        assertEquals("[]", fitHistory("bob@mail.example").toString());

        fit.findViewById(R.id.cb_googlefit).performClick();
        assertTrue(AppUtils.getGoogleFitOpenFlag());
        // Signing out while sync is on turns the flag off and disables the box.
        fit.findViewById(R.id.btn_sign_googlefit).performClick();
        assertFalse(AppUtils.getGoogleFitOpenFlag());
        assertFalse(((CheckBox) fit.findViewById(R.id.cb_googlefit)).isEnabled());
        assertEquals(str(R.string.google_not_signed_in), text(fit, R.id.tv_account_googlefit));
    }

    /** The browser: the user consents on Fitbit's page, which sends the token back to the app. */
    private static void connectFitbit(ActivityController<FitbitActivity> c) throws Exception {
        c.get().findViewById(R.id.btn_fitbit).performClick();
        Intent browse = next(c.get());
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // Redirects are not followed, so the consent page's Location header holds the redirect
        // back to the app. That URI is delivered to the screen as a new VIEW intent.
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(browse.getData().toString()).build()).execute()) {
            c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.header("Location"))));
        }
    }

    @Test
    public void fitbitConnectTheMeasurementsReachFitbitAndLogoutRevokes() throws Exception {
        MainActivity main = startConnected();
        ActivityController<FitbitActivity> c = openFromSetTab(main, R.id.set_fitbit_rl, FitbitActivity.class);
        assertEquals(str(R.string.fitbit_not_connected), text(c.get(), R.id.tv_state_fitbit));
        connectFitbit(c);
        assertEquals(str(R.string.fitbit_connected), text(c.get(), R.id.tv_state_fitbit));
        String token = UserSpUtil.readString(AppUtils.FITBIT_TOKEN);

        // the first reading has no fat: its weight alone is sent
        stepOnTwice(main, 70.3f);
        HostoryListData.ResultDataBean.DataBean uploaded = uploaded();
        // Three logs are expected: the first reading's weight, then the second reading's weight
        // and fat.
        await(() -> fitbit.logs().size() == 3);
        List<String> logs = new ArrayList<>();
        for (FitbitServer.Log log : fitbit.logs()) {
            logs.add(log.toString());
        }
        // Sorting by text puts the fat log first and weight 70.1 before 70.3, so the order does
        // not depend on arrival.
        logs.sort(null);
        assertEquals("fat " + (float) uploaded.getAdiposeRate() + " " + uploaded.getTestDate(), logs.get(0));
        // The first reading's date is not known to the test, so only the prefix is checked.
        assertTrue(logs.get(1).startsWith("weight 70.1 "));
        assertEquals("weight 70.3 " + uploaded.getTestDate(), logs.get(2));

        // Exiting revokes the stored Fitbit token on the server and finishes the main screen.
        main.findViewById(R.id.set_exit_tv).performClick();
        waitFor(() -> fitbit.isRevoked(token));
        assertTrue(main.isFinishing());
    }

    @Test
    public void fitbitRefusedConsentAndDisconnect() throws Exception {
        MainActivity main = startMain();
        ActivityController<FitbitActivity> c = openFromSetTab(main, R.id.set_fitbit_rl, FitbitActivity.class);
        // A redirect carrying error=access_denied in its fragment is how a refused consent
        // arrives.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.FITBIT_REDIRECT_URI + "#error=access_denied")));
        assertEquals(str(R.string.fitbit_connect_failed), lastToast());
        assertEquals(str(R.string.fitbit_not_connected), text(c.get(), R.id.tv_state_fitbit));

        connectFitbit(c);
        String token = UserSpUtil.readString(AppUtils.FITBIT_TOKEN);
        // Clicking the same button while connected disconnects and revokes the token.
        c.get().findViewById(R.id.btn_fitbit).performClick();
        assertEquals(str(R.string.fitbit_not_connected), text(c.get(), R.id.tv_state_fitbit));
        waitFor(() -> fitbit.isRevoked(token));
    }
}

package com.ralmevo.bodyfatscale.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.FitbitActivity;
import com.ralmevo.bodyfatscale.ui.activity.GoogleFitActivity;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.btble.impl.scale.callback.IMeasureResultCallback;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubfitbit.FitbitServer;
import stubserver.ScaleApiServer;

/**
 * A16 and A17: the Google Fit and Fitbit links, from the Set tab, against the stand-ins (stubs/gms,
 * stubs/fitbit, stubs/server); a measurement enters through the main screen's measurement callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FitLinksTest {

    private ScaleApiServer server;
    private FitbitServer fitbit;

    @Before
    public void startStandIns() throws Exception {
        server = new ScaleApiServer().start();
        fitbit = new FitbitServer().start();
        System.setProperty("scale.api.host", server.url());
        System.setProperty("scale.pages.host", server.url());
        System.setProperty("fitbit.api.host", fitbit.url());
        System.setProperty("fitbit.auth.host", fitbit.url());
        GoogleSignIn.onSignIn(null);
    }

    @After
    public void stopStandIns() {
        server.stop();
        fitbit.stop();
        for (String p : new String[]{"scale.api.host", "scale.pages.host", "fitbit.api.host", "fitbit.auth.host"}) {
            System.clearProperty(p);
        }
    }

    private static MainActivity startMain() {
        UserSpUtil.writeLong("USER_ID", 10000000123L);
        UserSpUtil.writeString("NICK_NAME", "anna");
        UserSpUtil.writeString("BT_ID", "00000000000123");
        UserSpUtil.writeInt("AGE", 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks a row of the Set tab and opens the screen it starts. */
    private static <T extends Activity> ActivityController<T> openFromSetTab(MainActivity main, int row, Class<T> screen) {
        View rowView = main.findViewById(row);
        assertEquals(View.VISIBLE, rowView.getVisibility());
        rowView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** A measurement of the scale, as the library hands it to the main screen. */
    private static void measure(MainActivity main, int age, float weight, float fat, float bmr) {
        ScaleMeasureResult result = new ScaleMeasureResult();
        result.setBtId("00000000000123");
        result.setMeasureTime("2026-12-18 08:30:00");
        result.setWeightUnit("kg");
        result.setAge(age);
        result.setWeight(weight);
        result.setFat(fat);
        result.setBmr(bmr);
        IMeasureResultCallback callback = ReflectionHelpers.getField(main, "measureResultCallback");
        callback.onReceiveMeasureResult(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "type value" of each data set in the account's Fit history. */
    private static List<String> fitHistory(String email) {
        List<String> out = new ArrayList<>();
        for (DataSet set : Fitness.getHistoryClient(null, new GoogleSignInAccount(email)).getInsertedDataSets()) {
            DataType type = set.getDataType();
            String name = type == DataType.TYPE_WEIGHT ? "weight" : type == DataType.TYPE_BODY_FAT_PERCENTAGE ? "fat" : "bmr";
            Field field = type == DataType.TYPE_WEIGHT ? Field.FIELD_WEIGHT
                    : type == DataType.TYPE_BODY_FAT_PERCENTAGE ? Field.FIELD_PERCENTAGE : Field.FIELD_CALORIES;
            out.add(name + " " + set.getDataPoints().get(0).getValue(field).asFloat());
        }
        return out;
    }

    /** The Google sign-in screen answers the request the app started. */
    private static void chooseGoogleAccount(Activity a, String email) {
        a.findViewById(R.id.btn_sign_googlefit).performClick();
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent answer = email == null ? null : new Intent().putExtra(Auth.GoogleSignInApi.EXTRA_EMAIL, email);
        shadowOf(a).receiveResult(signIn, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void googleFitSignInSyncOnAndAMeasurementReachesFitHistory() {
        MainActivity main = startMain();
        GoogleFitActivity fit = openFromSetTab(main, R.id.set_googlefit_rl, GoogleFitActivity.class).get();
        CheckBox sync = fit.findViewById(R.id.cb_googlefit);
        assertEquals(str(R.string.google_not_signed_in), text(fit, R.id.tv_account_googlefit));
        assertFalse(sync.isEnabled());

        chooseGoogleAccount(fit, "ann@mail.example");
        assertEquals("ann@mail.example", text(fit, R.id.tv_account_googlefit));
        assertEquals(str(R.string.google_sign_out), text(fit, R.id.btn_sign_googlefit));
        sync.performClick();
        assertTrue(AppUtils.getGoogleFitOpenFlag());
        fit.finish();

        measure(main, 30, 72.46f, 21.3f, 1550f);
        assertEquals("[weight 72.5, bmr 1550.0, fat 21.3]", fitHistory("ann@mail.example").toString());
    }

    @Test
    public void googleFitSendsNothingWithSyncOffOrAfterSignOutAndSkipsZeroValues() {
        MainActivity main = startMain();
        GoogleFitActivity fit = openFromSetTab(main, R.id.set_googlefit_rl, GoogleFitActivity.class).get();
        chooseGoogleAccount(fit, null);
        assertEquals(str(R.string.google_sign_in_failed), lastToast());
        assertEquals(str(R.string.google_not_signed_in), text(fit, R.id.tv_account_googlefit));

        chooseGoogleAccount(fit, "bob@mail.example");
        measure(main, 30, 80f, 25f, 1700f);
        assertEquals("sync off", "[]", fitHistory("bob@mail.example").toString());

        fit.findViewById(R.id.cb_googlefit).performClick();
        // Under 18 the scale's body values are zeroed: only the weight is written.
        measure(main, 15, 80f, 25f, 1700f);
        assertEquals("[weight 80.0]", fitHistory("bob@mail.example").toString());

        fit.findViewById(R.id.btn_sign_googlefit).performClick();
        assertFalse(AppUtils.getGoogleFitOpenFlag());
        assertFalse(((CheckBox) fit.findViewById(R.id.cb_googlefit)).isEnabled());
        measure(main, 30, 80f, 25f, 1700f);
        assertEquals("[weight 80.0]", fitHistory("bob@mail.example").toString());
    }

    /** The browser: the user consents on Fitbit's page, which sends the token back to the app. */
    private static void connectFitbit(ActivityController<FitbitActivity> c) throws Exception {
        c.get().findViewById(R.id.btn_fitbit).performClick();
        Intent browse = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        try (Response page = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(browse.getData().toString()).build()).execute()) {
            c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.header("Location"))));
        }
    }

    @Test
    public void fitbitConnectAMeasurementReachesFitbitAndLogoutRevokes() throws Exception {
        MainActivity main = startMain();
        ActivityController<FitbitActivity> c = openFromSetTab(main, R.id.set_fitbit_rl, FitbitActivity.class);
        assertEquals(str(R.string.fitbit_not_connected), text(c.get(), R.id.tv_state_fitbit));
        connectFitbit(c);
        assertEquals(str(R.string.fitbit_connected), text(c.get(), R.id.tv_state_fitbit));
        String token = UserSpUtil.readString(AppUtils.FITBIT_TOKEN);

        measure(main, 30, 72.46f, 21.3f, 1550f);
        waitFor(() -> fitbit.logs().size() == 2);
        List<String> logs = new ArrayList<>();
        for (FitbitServer.Log log : fitbit.logs()) {
            logs.add(log.toString());
        }
        logs.sort(null);
        assertEquals("[fat 21.3 2026-12-18 08:30:00, weight 72.5 2026-12-18 08:30:00]", logs.toString());

        main.findViewById(R.id.set_exit_tv).performClick();
        waitFor(() -> fitbit.isRevoked(token));
        assertTrue(main.isFinishing());
    }

    @Test
    public void fitbitRefusedConsentZeroFatAndDisconnect() throws Exception {
        MainActivity main = startMain();
        ActivityController<FitbitActivity> c = openFromSetTab(main, R.id.set_fitbit_rl, FitbitActivity.class);
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.FITBIT_REDIRECT_URI + "#error=access_denied")));
        assertEquals(str(R.string.fitbit_connect_failed), lastToast());
        assertEquals(str(R.string.fitbit_not_connected), text(c.get(), R.id.tv_state_fitbit));

        connectFitbit(c);
        String token = UserSpUtil.readString(AppUtils.FITBIT_TOKEN);
        // Under 18 the fat is zeroed and not sent.
        measure(main, 15, 80f, 25f, 1700f);
        waitFor(() -> fitbit.logs().size() == 1);
        measure(main, 30, 80f, 25f, 1700f);
        waitFor(() -> fitbit.logs().size() == 3);
        assertEquals("weight 80.0 2026-12-18 08:30:00", fitbit.logs().get(0).toString());

        c.get().findViewById(R.id.btn_fitbit).performClick();
        assertEquals(str(R.string.fitbit_not_connected), text(c.get(), R.id.tv_state_fitbit));
        waitFor(() -> fitbit.isRevoked(token));
    }
}

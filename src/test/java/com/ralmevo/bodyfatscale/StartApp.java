/*
 * Runs the app under Robolectric against a local ScaleApiServer. It points both hosts at the
 * server, launches the manifest's launcher activity, prints every visible non-empty text, and
 * saves a PNG of the screen. When the start.measure system property is true, MeasuredStart first
 * prepares a measurement and then replaces the activity with the one shown after measuring. The
 * server, and the scale when measuring, are shut down in finally even if a step fails.
 */
package com.ralmevo.bodyfatscale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import com.ralmevo.bodyfatscale.measure.MeasuredStart;

import stubs.scale.ShadowFakeClockSleep;
import stubserver.ScaleApiServer;

/**
 * The start (README): the stand-in web API on this machine, then the manifest's launcher
 * activity; prints the texts on the screen and saves target/screenshots/start.png.
 * Run: mvn -B test -Dtest=StartApp
 * With -Dstart.measure=true: a user logged in, the stand-in scale bound and a measurement taken;
 * prints what the Dashboard shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowFakeClockSleep.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ScaleApiServer server = new ScaleApiServer().start();
        // The host properties must be set before any activity starts, so the app's network code
        // picks up the server's URL.
        System.setProperty("scale.api.host", server.url());
        System.setProperty("scale.pages.host", server.url());
        // Boolean.getBoolean reads a system property (for example -Dstart.measure=true), not the
        // string "start.measure".
        MeasuredStart measured = Boolean.getBoolean("start.measure") ? MeasuredStart.prepare(server) : null;
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() runs create, start, resume and visible, and the idle that follows runs what
            // those posted to the main looper, so the screen is laid out before texts are read.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (measured != null) {
                activity = measured.measure(activity);
            }

            View root = activity.getWindow().getDecorView();
            System.out.println(measured == null ? "Started " + launcher.getSimpleName() + ", its screen shows:"
                    : "Measured on the stand-in scale; the Dashboard shows:");
            // In measure mode only the Dashboard subtree is printed, but the screenshot below
            // still covers the whole window.
            printTexts(measured == null ? root : MeasuredStart.dashboard(activity));

            // The bitmap takes the decor view's laid-out size; drawing into it works only because
            // setup and idle have already measured the view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/start.png");
            // mkdirs creates target/screenshots on a fresh checkout, where FileOutputStream would
            // otherwise fail.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            if (measured != null) {
                measured.tearDownScale();
            }
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first in child order and prints each TextView with text, which
     * includes Buttons and EditTexts. A view that is INVISIBLE or GONE is skipped together with
     * its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

package com.ralmevo.bodyfatscale.measure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.btlibrary.util.SpUtil;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;

import stubserver.ScaleApiServer;

/**
 * The README start with -Dstart.measure=true (StartApp): before the launch a user registered and
 * logged in on the stand-in web API and the stand-in scale bound; after it the launcher's way to
 * the main screen, which connects the scale, and a measurement.
 */
public class MeasuredStart extends MeasureTestBase {

    public static MeasuredStart prepare(ScaleApiServer server) throws Exception {
        MeasuredStart start = new MeasuredStart();
        start.server = server;
        start.setUpScaleAndUser();
        SpUtil.writeString("device_mac", MAC);
        SpUtil.writeString("device_name", "Body Fat-B16");
        return start;
    }

    /** Follows the launcher to MainActivity, weighs 70.3 kg on the scale; returns MainActivity. */
    public Activity measure(Activity launcher) {
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        MainActivity a = main.get();
        awaitTicking(() -> a.scalebleIsConnect());
        advance(1);
        stepOnTwice(a, 70.3f);
        await(() -> !serverWeights().isEmpty() && serverWeights().get(0) == 70.3);
        return a;
    }

    /** The Dashboard page of the main screen. */
    public static View dashboard(Activity main) {
        View view = main.findViewById(R.id.tv_weight_dashboard_pager);
        for (ViewParent p = view.getParent(); !(p instanceof ViewPager); p = p.getParent()) {
            view = (View) p;
        }
        return view;
    }
}

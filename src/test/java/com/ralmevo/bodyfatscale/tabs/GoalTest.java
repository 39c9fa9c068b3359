/*
 * Tests the Goal tab. The ideal weight range comes from the user's height, and the current weight
 * follows the WEIGHT preference when goalPagerUpdateCurrentWeight runs. A typed target is
 * range-checked, stored in kilograms and kept by the server across logins. The kg/lb conversions,
 * including the B16 scale's rounding, are checked directly, and pound mode shows and validates
 * values in pounds while storing kilograms.
 */
package com.ralmevo.bodyfatscale.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.btble.impl.scale.ScaleMessageAnalyser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A8: the Goal tab. */
@RunWith(RobolectricTestRunner.class)
public class GoalTest extends TabsTestBase {


    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Types the value and presses Set; the outcome is then read from the toast.
     */
    private void setTarget(MainActivity main, String typed) throws InterruptedException {
        type(main, R.id.pager_goal_targetWeight_ed, typed);
        toastAfterClick(main, R.id.pager_goal_targetWeight_set_tv);
    }

    @Test
    public void idealRangeCurrentWeightAndTarget() throws Exception {
        registerAccount("ann", "ann@example.com", "secret1");
        assertTrue(loginThroughScreen("ann", "secret1"));
        // The uploaded 72.5 kg is shown after logging in again.
        upload("2026-12-01 08:00:00", 72.5f, 24f, 50f, 70);
        relogin();
        MainActivity main = openMain();
        // 170 cm: BMI 18.5 to 24.
        assertEquals("Your ideal weight: 53.5kg – 69.4kg", text(main, R.id.pager_goal_suggtion1_tv));
        assertEquals("72.5kg", text(main, R.id.pager_goal_currentWeight_tv));

        // A new measurement reaches the page the way the dashboard hands it on.
        upload("2026-12-02 08:00:00", 70f, 23f, 50f, 70);
        UserSpUtil.writeFloat("WEIGHT", 70f);
        main.goalPagerUpdateCurrentWeight();
        assertEquals("70.0kg", text(main, R.id.pager_goal_currentWeight_tv));

        // With the current weight at 70 kg, a 65 kg target means losing 70 − 65 = 5.0 kg.
        setTarget(main, "65");
        assertEquals(str(R.string.Set_success), toast());
        assertEquals(65f, UserSpUtil.readFloat("TARGET_WEIGHT"), 0.001f);
        assertEquals("70.0kg", text(main, R.id.pager_goal_currentWeight_tv));
        assertEquals(str(R.string.str_Lose), text(main, R.id.pager_goal_targetWeight_tip_tv));
        assertEquals("Lose 5.0kg to achieve this goal", text(main, R.id.pager_goal_suggtion2_tv));

        // The message names 10.0 and 150.0; both 5 and exactly 150 are refused.
        setTarget(main, "5");
        assertEquals("Please enter a weight between 10.0 and 150.0", toast());
        setTarget(main, "150");
        assertEquals("Please enter a weight between 10.0 and 150.0", toast());

        // The server keeps the target: the next log in brings it back.
        relogin();
        assertEquals(65f, UserSpUtil.readFloat("TARGET_WEIGHT"), 0.001f);
    }

    @Test
    public void idealRangeAndPoundRules() {
        // BMI 18.5 and 24 at the height.
        assertEquals(41.625f, ScaleBaseUtils.getIdeaWeightMin(150), 0.001f);
        assertEquals(54.0f, ScaleBaseUtils.getIdeaWeightMax(150), 0.001f);
        assertEquals(66.785f, ScaleBaseUtils.getIdeaWeightMin(190), 0.001f);
        assertEquals(86.64f, ScaleBaseUtils.getIdeaWeightMax(190), 0.001f);
        assertEquals(220.46f, ScaleBaseUtils.kg2lb(100f), 0.01f);
        assertEquals(70f, ScaleBaseUtils.lb2kg(ScaleBaseUtils.kg2lb(70f)), 0.0001f);
        // The B16 scale shows an even tenth: 220.5 becomes 220.6.
        ScaleMessageAnalyser.getInstance().connectedBlueName = "Body Fat-B16";
        try {
            assertEquals(220.6f, ScaleBaseUtils.kg2lb(100f), 0.0001f);
        } finally {
            ScaleMessageAnalyser.getInstance().connectedBlueName = "";
        }
    }

    @Test
    public void poundsShownAndSentAsKg() throws Exception {
        registerAccount("ann", "ann@example.com", "secret1");
        assertTrue(loginThroughScreen("ann", "secret1"));
        // The pound flag is set before the main screen builds the tab.
        Constants.isKgUnit = false;
        MainActivity main = openMain();
        // 53.5 kg and 69.4 kg in pounds.
        assertEquals("Your ideal weight: 117.9lb – 153.0lb", text(main, R.id.pager_goal_suggtion1_tv));
        setTarget(main, "20");
        // The 10 and 150 kg bounds are about 22.05 and 330.7 lb, shown rounded to whole pounds.
        assertEquals("Please enter a weight between 22.0 and 331.0", toast());
        setTarget(main, "154");
        assertEquals(str(R.string.Set_success), toast());
        // 154 lb ÷ 2.2046 ≈ 69.85 kg is what gets stored and kept by the server.
        assertEquals(69.85f, UserSpUtil.readFloat("TARGET_WEIGHT"), 0.01f);
        relogin();
        assertEquals(69.85f, UserSpUtil.readFloat("TARGET_WEIGHT"), 0.01f);
    }
}

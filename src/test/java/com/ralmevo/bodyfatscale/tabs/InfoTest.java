/*
 * Opens the Info tab under the default, zh and iw locale qualifiers and checks that each of its
 * four pictures was created from the drawable for that language.
 */
package com.ralmevo.bodyfatscale.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A10: the Info tab shows the pictures for the app's language. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest extends TabsTestBase {

    /**
     * Logs in, switches to the Info tab, and compares the four images, in order, with the expected
     * drawable ids.
     */
    private void assertPictures(int water, int vfl, int protein, int bmi) throws InterruptedException {
        MainActivity main = loginAndOpenMain();
        main.findViewById(R.id.rb_info).performClick();
        int[] ids = {R.id.infopic_water, R.id.infopic_vfl, R.id.infopic_protein, R.id.infopic_bmi};
        int[] pictures = {water, vfl, protein, bmi};
        for (int i = 0; i < ids.length; i++) {
            ImageView v = main.findViewById(ids[i]);
            assertEquals(pictures[i], shadowOf(v.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void english() throws Exception {
        // Under the default locale, the vfl picture is infopic_vfl2.
        assertPictures(R.drawable.infopic_water, R.drawable.infopic_vfl2, R.drawable.infopic_protein, R.drawable.infopic_bmi);
    }

    @Test
    @Config(qualifiers = "zh")
    public void chinese() throws Exception {
        assertPictures(R.drawable.infopic_water_zh, R.drawable.infopic_vfl_zh, R.drawable.infopic_protein_zh, R.drawable.infopic_bmi_zh);
    }

    @Test
    @Config(qualifiers = "iw")
    public void hebrew() throws Exception {
        assertPictures(R.drawable.infopic_water_iw, R.drawable.infopic_vfl_iw, R.drawable.infopic_protein_iw, R.drawable.infopic_bmi_iw);
    }
}

/*
 * Converts sp sizes to whole pixels with the display's scaled density.
 */
package com.ralmevo.bodyfatscale.util;

import android.content.Context;

/**
 * Unit conversion for drawing code.
 */
public class DipUtil {

    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to nearest: 14 sp at 2.625 gives 36.75, so 37.
        return (int) (spValue * scaledDensity + 0.5f);
    }
}

/*
 * Single-method listener told which WeightUnit the scale now uses.
 */
package com.ralmevo.btlibrary.btble.impl.scale.callback;

import com.ralmevo.btlibrary.btble.impl.scale.model.WeightUnit;

public interface WeightUnitChangedCallback {
    void onWeightUnitChanged(WeightUnit weightUnit);
}

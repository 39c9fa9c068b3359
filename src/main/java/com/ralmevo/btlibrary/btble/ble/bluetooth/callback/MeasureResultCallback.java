/*
 * Receives each MeasureResult as a single callback argument.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.callback;

import com.ralmevo.btlibrary.btble.ble.model.MeasureResult;

public interface MeasureResultCallback {

    void onReceivedMeasureResult(MeasureResult measureResult);
}

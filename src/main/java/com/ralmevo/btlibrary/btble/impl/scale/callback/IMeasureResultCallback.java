/*
 * Listener that a scale connection reports to: live and offline measurement results, the end of a
 * history download, device time, user-info confirmation, fat-measurement error codes and overload,
 * plus two hooks for sending acknowledgements.
 */
package com.ralmevo.btlibrary.btble.impl.scale.callback;

import com.ralmevo.btlibrary.btble.impl.scale.model.OfflineMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;

public interface IMeasureResultCallback {
    void onReceiveMeasureResult(ScaleMeasureResult result);

    void sendGetMesureDataACK();

    void sendGetHisDataACK();

    void onReceiveHistoryRecord(OfflineMeasureResult result);

    void onHistoryDownloadDone();

    void onReceiveTime(long time);

    void updateUserInfoSuccess();

    void onFatMeasureError(int err);

    void onWeightOverLoad();
}

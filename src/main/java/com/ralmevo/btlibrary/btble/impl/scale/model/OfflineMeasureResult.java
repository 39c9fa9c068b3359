package com.ralmevo.btlibrary.btble.impl.scale.model;

/**
 * A history record kept by the scale while the app was away; a suspected record waits for the
 * user's confirmation before it is saved.
 */
public class OfflineMeasureResult extends ScaleMeasureResult {
    private boolean suspectedData;

    public boolean isSuspectedData() {
        return suspectedData;
    }

    public void setSuspectedData(boolean suspectedData) {
        this.suspectedData = suspectedData;
    }

    @Override
    public String toString() {
        return "OfflineMeasureResult{suspectedData=" + suspectedData + ", " + super.toString() + '}';
    }
}

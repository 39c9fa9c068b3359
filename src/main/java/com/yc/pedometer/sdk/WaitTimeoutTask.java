package com.yc.pedometer.sdk;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends a wait for the band's answer that has lasted too long: wakes the writer and stops the
 * wait's timer.
 */
public class WaitTimeoutTask extends TimerTask {
    private final WriteCommandToBLE writeCommandToBLE;
    private final Timer timer;

    public WaitTimeoutTask(WriteCommandToBLE writeCommandToBLE, Timer timer) {
        this.writeCommandToBLE = writeCommandToBLE;
        this.timer = timer;
    }

    @Override
    public void run() {
        Log.i("WriteCharaToBLE", "wait timeout");
        writeCommandToBLE.unLock();
        timer.cancel();
    }
}

package com.ralmevo.bodyfatscale.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Non-Activity twin of BaseHandleActivity: a main-looper Handler whose messages go to handleMsg.
 */
public class BaseHandle {

    protected final Handler myHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    protected void handleMsg(Message msg) {

    }
}

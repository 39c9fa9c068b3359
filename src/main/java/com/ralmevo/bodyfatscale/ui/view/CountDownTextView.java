/*
 * A button that shows a countdown in seconds, measured from a send time stored in shared
 * preferences, and turns itself back on with its original text once that time has run out. A Timer
 * ticks every second on its own thread, reads the stored time and posts a message to a Handler
 * bound to the main looper. Message 1 restores the button and stops the timer; message 2 disables
 * it and shows the seconds left. click stores the current time and restarts the timer, and
 * exitActivity stops the timer and drops the handler so that later ticks post nothing.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Desc :倒计时TextView
 */
public class CountDownTextView extends Button {

    /**
     * Preference key under which click stores the send time in milliseconds; every timer tick
     * compares the clock against it.
     */
    public static final String LAST_SEND_CODE_TIME = "lastSendTime";


    /**
     * Countdown length in seconds, read on every tick, so a change made by setCountSecond applies
     * from the next tick.
     */
    private int countSecond = 120;
    private TimerTask timerTask;
    private Timer timer;
    private MyHandle myHandle;

    private String primalTitle;

    public boolean eMailSended = false;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        myHandle = new MyHandle(this, Looper.getMainLooper());

        // Starting the timer here lets a countdown begun earlier resume from the stored time when
        // the view is created again.
        startWord();
        this.primalTitle = this.getText().toString().trim();

        ULog.i("CountDownButton", "原始的title : " + primalTitle);
    }

    /**
     * 点击事件
     */
    public void click() {
        eMailSended = true;
        SpUtil.writeLong(LAST_SEND_CODE_TIME, System.currentTimeMillis());
        startWord();
    }

    //设置总共倒计时时间，单位秒
    public void setCountSecond(int countSecond) {
        this.countSecond = countSecond;
    }

    public void startWord() {
        // Stopping first means repeated calls never leave two timers posting to the same handler.
        stopWord();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Once exitActivity has cleared the handler, ticks still queued on the timer
                // thread send nothing; the field is read once, as the main thread may clear it.
                MyHandle handle = myHandle;
                if (handle != null) {
                    long lastSendTime = SpUtil.readLong(LAST_SEND_CODE_TIME);
                    long elapsed = System.currentTimeMillis() - lastSendTime;
                    // Example: countSecond 120 and elapsed 30500 ms give 120 - 30 = 90, sent as
                    // arg1 of message 2; an elapsed time of 120000 ms or more sends message 1
                    // instead.
                    if (elapsed >= countSecond * 1000) {
                        handle.sendEmptyMessage(1);
                    } else {
                        Message msg = handle.obtainMessage();
                        msg.what = 2;
                        msg.arg1 = (int) (countSecond - elapsed / 1000);
                        handle.sendMessage(msg);
                    }
                }
            }
        };
        // Delay 0 runs the first tick at once, then once every 1000 ms.
        timer.schedule(timerTask, 0, 1000);

    }

    /**
     * 停止
     */
    private void stopWord() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //在退出时，一定要移除Handler的消息
    public void exitActivity() {
        stopWord();
        if (myHandle != null) {
            // Clears every message already queued before the field is set to null.
            myHandle.removeCallbacksAndMessages(null);
            myHandle = null;
        }
    }


    /**
     * Being an inner class, the setEnabled and setText calls below act on the enclosing button,
     * and stopWord stops its timer.
     */
    private class MyHandle extends Handler {
        private WeakReference<View> weakReference;

        MyHandle(View view, Looper mainLooper) {
            super(mainLooper);
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //判断持有的view是否存在
            if (weakReference.get() != null) {
                if (msg.what == 1) {
                    setEnabled(true);
                    setText(primalTitle);
                    // Stopping the timer on message 1 ends the ticking until click or startWord
                    // starts it again.
                    stopWord();
                    //清除所有消息
                    removeCallbacksAndMessages(null);
                } else if (msg.what == 2) {
                    setEnabled(false);
                    setText(msg.arg1 + " S");
                }
            } else {
                //view为空，清除消息
                removeCallbacksAndMessages(null);
            }
        }
    }
}

/*
 * Base screen that owns one main-thread Handler and routes its messages to the overridable
 * handleMsg. Subclasses send or post work through the wrapper methods here, and they never touch
 * the handler directly. onDestroy empties the handler's queue and sets the field to null. After
 * that, every send returns false and every post is skipped, so nothing reaches a finished screen.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandleActivity extends BaseActivity {

    public MyHandle myHandle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the send and post helpers already have a handler while
        // the superclass's onCreate runs.
        myHandle = new MyHandle(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int loadLayoutById() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The order matters: pending messages and runnables are dropped first, then the activity
        // reference is cut, then the field is nulled so the wrappers below stop sending.
        if (myHandle != null) {
            myHandle.removeCallbacksAndMessages(null);
            myHandle.setWeakReference2Null();
            myHandle = null;
        }
    }

    protected void handleMsg(Message msg) {

    }

    /**
     * As an inner class it holds the enclosing activity implicitly, so the weak reference is only
     * a flag that onDestroy can switch off.
     */
    class MyHandle extends Handler {

        private WeakReference<Activity> weakReference;

        MyHandle(Activity activity) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(activity);
        }

        private void setWeakReference2Null() {
            if (weakReference != null) {
                weakReference.clear();
                weakReference = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that is already being delivered after setWeakReference2Null, or after the
            // activity was collected, is swallowed instead of reaching handleMsg.
            if (weakReference != null && weakReference.get() != null) {
                handleMsg(msg);
            }
        }
    }

    /**
     * 发送消息
     */
    public boolean sendEmptyMessage(int what) {
        return this.sendEmptyMessageDelayed(what, 0L);
    }

    /**
     * 发送消息
     */
    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        // Returns false when the handler is gone, as well as when the queue rejects the message.
        return myHandle != null && myHandle.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return myHandle != null && myHandle.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return myHandle != null && myHandle.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessage(Message msg) {
        // A zero delay means the message is queued now, behind any messages already waiting.
        return sendMessageDelayed(msg, 0);
    }

    /**
     * 清除消息
     */
    public void removeMessages(int what) {
        if (myHandle != null) {
            myHandle.removeMessages(what);
        }
    }

    /**
     * 投递任务
     */
    public void post(Runnable r) {
        if (myHandle != null) {
            myHandle.post(r);
        }
    }

    /**
     * 延时投递任务
     */
    public void postDelayed(Runnable r, long delayMillis) {
        if (myHandle != null) {
            myHandle.postDelayed(r, delayMillis);
        }
    }
}

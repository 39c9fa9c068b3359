package com.ralmevo.bodyfatscale.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports when the soft keyboard opens or closes, judged from how much of the content view the
 * window still shows.
 */
public class KeyBoardShowListener {
    private final Activity activity;

    public KeyBoardShowListener(Activity activity) {
        // Built before the activity's onCreate, so only the reference is kept here.
        this.activity = activity;
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public void setKeyboardListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasOpened;
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                contentView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = contentView.getRootView().getHeight();
                // More than 15% of the screen covered counts as an open keyboard.
                boolean isOpened = screenHeight - rect.height() > screenHeight * 0.15;
                if (isOpened != wasOpened) {
                    wasOpened = isOpened;
                    listener.onVisibilityChanged(isOpened);
                }
            }
        });
    }
}

/*
 * Horizontal scroll view that forwards every scroll position change to a single optional listener
 * after the platform has handled it.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * <功能描述> 可左右拖拽的view，滚动时回调监听
 *
 */
public class BtHorizontalScrollView extends HorizontalScrollView {

    public BtHorizontalScrollView(Context context) {
        super(context);
    }

    public BtHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener mOnScrollChangedListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener gets the new and old scroll offsets: l and oldl for horizontal, t and oldt
        // for vertical.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is held, so adding another replaces the previous one.
     */
    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void removeOnScrollChangedListener() {
        mOnScrollChangedListener = null;
    }

}

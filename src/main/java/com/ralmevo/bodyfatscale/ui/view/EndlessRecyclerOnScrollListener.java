/*
 * Scroll listener for a RecyclerView with a LinearLayoutManager that calls onLoadMore when
 * scrolling comes to rest with the item at position 0 fully visible. onScrolled stores the sign of
 * the latest dx, and that flag is passed to onLoadMore.
 */
package com.ralmevo.bodyfatscale.ui.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.btlibrary.util.ULog;

/**
 * 滚动停止且第一个item完全可见时回调加载更多
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "EndlessRecyclerOnScrollListener";
    private boolean isSlidingToLeft = false;
    private boolean isSlidingToRight = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // The cast throws for any other kind of layout manager, and a null manager makes the call
        // below throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Returns NO_POSITION, which is -1, when no item is fully visible, so that case never
            // matches 0.
            int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstItemPosition == 0) {//已经滑动到第一个item
                onLoadMore(isSlidingToLeft);
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            ULog.i(TAG, "--onScrollStateChanged--newState-----_DRAGGING");
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            ULog.i(TAG, "--onScrollStateChanged--newState-----_SETTLING");
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        ULog.i(TAG, "--onScrolled()---dx=" + dx + "-----dy=" + dy);
        // The last direction is passed on to onLoadMore.
        isSlidingToLeft = dx > 0;//true：向左边滑动
        // A dx of 0 sets both flags to false.
        isSlidingToRight = dx < 0;//true：向右边滑动
    }

    /**
     * Subclasses get true when the last scroll step had a positive dx.
     */
    public abstract void onLoadMore(boolean isSlidingToLeft);
}

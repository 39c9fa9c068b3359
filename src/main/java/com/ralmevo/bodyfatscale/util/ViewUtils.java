/*
 * Thin wrappers that each make one View call: visibility, selected state, image, shake animation
 * or scroll position.
 */
package com.ralmevo.bodyfatscale.util;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.bodyfatscale.R;

/**
 * View helpers; every method ignores a null view.
 */
public class ViewUtils {

    public static void displayView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout, while goneView's GONE removes it so the
     * neighbouring views close the gap.
     */
    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Plays R.anim.shake on the view, e.g. on a field whose input was refused.
     */
    public static void shakeView(View view) {
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.shake));
        }
    }

    public static void setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static void setSelect(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * Each view goes through setSelect, so a null among several views is skipped and the rest
     * still change. The flag comes first because a varargs parameter must be last.
     */
    public static void setSelects(boolean selected, View... views) {
        for (View view : views) {
            setSelect(view, selected);
        }
    }

    /**
     * A negative position is skipped in the same way as a null recycler view. Nothing here checks
     * against the adapter's item count.
     */
    public static void recyclerViewScrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView != null && position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }
}

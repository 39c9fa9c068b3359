/*
 * Shows short messages through one shared Toast whose view is a centered white TextView on a
 * drawable background, built once by init. Every show overload only sets gravity, duration and
 * text on that same instance and shows it, so init must run before any show call. The string and
 * resource-id overloads differ only in how the text is set.
 */
package com.ralmevo.bodyfatscale.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevo.bodyfatscale.R;

public class ToastUtil {
    /**
     * Shared by every overload; null until init assigns it.
     */
    private static Toast mToast;
    public static void show(String msg, int gravity){
        show(msg, Toast.LENGTH_SHORT, gravity);
    }

    public static void show(String msg, int time, int gravity){
        // Offsets are always zero, so the gravity flags alone place the toast.
        mToast.setGravity(gravity,0,0);
        mToast.setDuration(time);
        ((TextView)mToast.getView()).setText(msg);
        mToast.show();
    }

    public static void show(String msg){
        // Defaults: short duration, centered on screen.
        show(msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void show(int resId, int gravity){
        show(resId, Toast.LENGTH_SHORT, gravity);
    }

    public static void show(int resId, int time, int gravity){
        mToast.setGravity(gravity,0,0);
        mToast.setDuration(time);
        ((TextView)mToast.getView()).setText(resId);
        mToast.show();
    }

    public static void show(int resId){
        show(resId, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * 初始化Toast
     */
    @SuppressLint("InlinedApi")
    public static void init(Context c){
        mToast = new Toast(c);
        mToast.setDuration(Toast.LENGTH_SHORT);
        TextView v = new TextView(c);
        // The padding values below are in pixels, not dp.
        v.setBackgroundResource(R.drawable.sp_s879598_r6);
        v.setTextColor(Color.WHITE);
        v.setPadding(20, 10, 20, 10);
        v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Centered by default, but each show call overwrites this gravity with its own argument.
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,0,0);
        mToast.setView(v);
    }

    /**
     * Same as show(resId, gravity): short duration with the given gravity.
     */
    public static void showGravity(int resId, int gravity){
        ToastUtil.show(resId, gravity);
    }
}

/*
 * Builds a compound row of three texts that come from XML attributes and are inflated from
 * combinview1_ly. The third title has two candidate TextViews, and setTitle3 picks which one is
 * visible based on AppUtils.getLocalStr(). Each setter stores the string and updates its view, and
 * the setters can be called again after construction.
 */
package com.ralmevo.bodyfatscale.ui.view.combinviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.ViewUtils;

public class CombinView1 extends LinearLayout {
    private LinearLayout root;
    private TextView title1_tv,title2_tv,title3_tv,title31_tv;
    private String title1,title2,title3;
    public CombinView1(Context context) {
        this(context, null);
    }

    public CombinView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices 0, 1 and 2 follow R.styleable.CombinView1. A missing attribute comes back null
        // and is passed to setText unchanged.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CombinView1);
        if (arr != null) {
            title1 = arr.getString(0);
            title2 = arr.getString(1);
            title3 = arr.getString(2);
            arr.recycle();
        }
        initView(getContext());
    }

    private void initView(Context context){
        View view = View.inflate(context, R.layout.combinview1_ly, this);
        root = view.findViewById(R.id.cb_root_rl);

        title1_tv = view.findViewById(R.id.cb1_title1_tv);
        title2_tv = view.findViewById(R.id.cb1_title2_tv);
        title3_tv = view.findViewById(R.id.cb1_title3_tv);
        title31_tv = view.findViewById(R.id.cb1_title31_tv);

        // Reusing the setters runs their null guards and the locale switch once the views exist.
        setTitle1(title1);
        setTitle2(title2);
        setTitle3(title3);

    }

    public void setTitle1(String title1) {
        this.title1 = title1;

        // The views stay null until initView has inflated the layout.
        if (title1_tv != null) {
            this.title1_tv.setText(this.title1);
        }

    }

    public void setTitle2(String title2) {
        this.title2 = title2;

        if (title2_tv != null) {
            this.title2_tv.setText(this.title2);
        }
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
        // Filled unconditionally, so title31_tv holds the text even while it is gone.
        if (title31_tv != null) {
            this.title31_tv.setText(this.title3);
        }

        // The locale code "iw" selects title31_tv and every other value selects title3_tv.
        // ViewUtils.goneView and displayView set which of the two is shown, and only the selected
        // view's text is set again.
        if(TextUtils.equals(AppUtils.getLocalStr(), "iw")){
            ViewUtils.goneView(title3_tv);
            ViewUtils.displayView(title31_tv);

            if (title31_tv != null) {
                this.title31_tv.setText(this.title3);
            }
        }else{
            ViewUtils.goneView(title31_tv);
            ViewUtils.displayView(title3_tv);
            if (title3_tv != null) {
                this.title3_tv.setText(this.title3);
            }
        }
    }
}

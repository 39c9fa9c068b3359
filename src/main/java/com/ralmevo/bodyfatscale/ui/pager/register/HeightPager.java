/*
 * Registration page where the user types a height in centimetres. A text watcher enables the
 * host's next button only while the field holds non-blank text. The unit label depends on the
 * locale: one label for "iw" and the other for all other locales. getHeight parses the typed
 * value, and setHeight prefills the field.
 */
package com.ralmevo.bodyfatscale.ui.pager.register;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.AddUserInfoActivity;
import com.ralmevo.bodyfatscale.ui.activity.GuestSelectWriteInfoActivity;
import com.ralmevo.bodyfatscale.ui.activity.RegisterActivity;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ViewUtils;

/**
 * 用户注册 - 身高
 */
public class HeightPager extends BasePager {

    private int height;
    private EditText etHeight;
    private TextView height_cm_tv1;
    private TextView height_cm_tv2;

    public HeightPager(Context context, int height) {
        super(context);
        // Assigned after the super constructor has already run initViews, and overwritten by each
        // getHeight call.
        this.height = height;
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.pager_height;
    }

    @Override
    public void initViews() {
        etHeight = (EditText) mRootView
                .findViewById(R.id.et_height_pager);
        etHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input that is only whitespace counts as empty, so the next button stays
                // disabled.
                if (TextUtils.isEmpty(etHeight.getText().toString().trim()))
                    setActityNextBtText(false);
                else {
                    setActityNextBtText(true);
                }
            }
        });

        height_cm_tv1 = (TextView) mRootView
                .findViewById(R.id.height_cm_tv1);
        height_cm_tv2 = (TextView) mRootView
                .findViewById(R.id.height_cm_tv2);

        displayUnit();

        etHeight.requestFocus();
    }


    private void displayUnit() {

        // For the "iw" locale the first unit label is shown; every other locale shows the second.
        if (TextUtils.equals(AppUtils.getLocalStr(), "iw")) {// 希伯来语情况
            ViewUtils.goneView(height_cm_tv2);
            ViewUtils.displayView(height_cm_tv1);

        } else {
            ViewUtils.goneView(height_cm_tv1);
            ViewUtils.displayView(height_cm_tv2);
        }
    }

    /**
     * Forwards the state to whichever of the three known host activities is present; any other
     * host is left unchanged.
     */
    private void setActityNextBtText(boolean enabled) {
        Activity activity = getActivity();
        if (activity instanceof RegisterActivity) {
            ((RegisterActivity) activity).setbtn_next_register(enabled);
        } else if (activity instanceof GuestSelectWriteInfoActivity) {
            ((GuestSelectWriteInfoActivity) activity).setbtn_next_register(enabled);
        } else if(activity instanceof AddUserInfoActivity){
            ((AddUserInfoActivity)activity).setbtn_next_register(enabled);
        }
    }

    public void shake_etHeight() {
        ViewUtils.shakeView(etHeight);
    }

    public int getHeight() {
        // Parses the trimmed text with NumUtils.string2Int and caches the result in the height
        // field.
        height = NumUtils.string2Int(etHeight.getText().toString()
                .trim());
        return height;
    }

    public void setHeight(int height) {
        if(etHeight != null){
            // Fills the field and moves the cursor to the end; for example 175 gives the text
            // "175" with the cursor at position 3. This does not update the cached height field.
            etHeight.setText(height + "");
            etHeight.setSelection(etHeight.getText().length());
        }
    }


}

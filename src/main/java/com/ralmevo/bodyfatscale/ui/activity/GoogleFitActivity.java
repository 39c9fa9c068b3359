package com.ralmevo.bodyfatscale.ui.activity;

import android.widget.CheckBox;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.AppUtils;

/**
 * Google Fit link: the switch turns the writing of each measurement to Google Fit on or off.
 */
public class GoogleFitActivity extends BaseActivity {

    CheckBox cb_googlefit;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_googlefit;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back_googlefit).setOnClickListener(v -> finish());
        cb_googlefit = findViewById(R.id.cb_googlefit);
    }

    @Override
    protected void initData() {
        cb_googlefit.setChecked(AppUtils.getGoogleFitOpenFlag());
        cb_googlefit.setOnCheckedChangeListener((buttonView, isChecked) -> AppUtils.setGoogleFitOpenFlag(isChecked));
    }
}

package com.ralmevo.bodyfatscale.ui.activity;

import android.text.TextUtils;
import android.widget.CheckBox;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.UserSpUtil;

/**
 * Fitbit link: shows whether a Fitbit account is connected; unticking disconnects it.
 */
public class FitbitActivity extends BaseActivity {

    CheckBox cb_fitbit;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_fitbit;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_back_fitbit).setOnClickListener(v -> finish());
        cb_fitbit = findViewById(R.id.cb_fitbit);
    }

    @Override
    protected void initData() {
        boolean connected = !TextUtils.isEmpty(UserSpUtil.readString(AppUtils.FITBIT_TOKEN));
        cb_fitbit.setChecked(connected);
        cb_fitbit.setEnabled(connected);
        cb_fitbit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                AppUtils.oauthRevoke();
                cb_fitbit.setEnabled(false);
            }
        });
    }
}

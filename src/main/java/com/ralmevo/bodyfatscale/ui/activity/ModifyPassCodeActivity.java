/*
 * Shows the activity_modifypasscode layout only; initViews and initData are empty, so nothing is
 * bound or loaded.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import com.ralmevo.bodyfatscale.R;

public class ModifyPassCodeActivity extends BaseActivity {

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_modifypasscode;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

}

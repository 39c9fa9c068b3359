/*
 * Test screen with a single button that opens the Google Fit screen; it loads nothing and keeps no
 * state.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ralmevo.bodyfatscale.R;

public class CeshiActivity extends BaseActivity{
    private static final String TAG = "CeshiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.opengooglefit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the base class's startActivity overload that takes a class.
                startActivity(GoogleFitActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int loadLayoutById() {
        return R.layout.content_ceshi;
    }

}

package com.ralmevo.bodyfatscale.ui.activity;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.PrivacyPolicyUtils;
import com.ralmevo.bodyfatscale.util.StringUtils;

import java.util.Calendar;

public class AboutActivity extends BaseActivity {
    RelativeLayout about_check_rl;
    TextView app_version_tv;
    ImageView back_iv;
    private TextView iv_copyright;
    private TextView tv_service;

    @Override
    protected void initViews() {
        back_iv = (ImageView) findViewById(R.id.modify_back_bt);
        iv_copyright = (TextView) findViewById(R.id.iv_copyright);
        tv_service = findViewById(R.id.tv_service);
        app_version_tv = (TextView) findViewById(R.id.app_version_tv);
        about_check_rl = (RelativeLayout) findViewById(R.id.about_check_rl);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        String verName = AppUtils.getVerName(this);
        app_version_tv.setText(StringUtils.getResStr(R.string.current_app_version) + " " + verName);

        Calendar c = Calendar.getInstance();
        // The all_rights_reserved string is used as a format pattern, and the current calendar
        // year is put into its placeholder.
        String format = String.format(StringUtils.getResStr(R.string.all_rights_reserved), c.get(Calendar.YEAR));
        iv_copyright.setText(format);
        tv_service.setText(PrivacyPolicyUtils.getPrivacyPolicyClickableSpan(this, true));
        // Without LinkMovementMethod the clickable spans from PrivacyPolicyUtils would draw but
        // would not react to taps.
        tv_service.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.about_ly;
    }
}

/*
 * Final pairing step, which shows the chosen scale and, on confirm, records it as the bound
 * device. The name and address come from the intent extras that the scan screen sets. Confirming
 * tells MainActivity through EventBus, saves both values in preferences, sets the analyser's
 * connected name, closes the scan screen and then closes this one.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.model.CommonEventBus;
import com.ralmevo.bodyfatscale.util.ActivityManagers;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.btlibrary.btble.impl.scale.ScaleMessageAnalyser;
import com.ralmevo.btlibrary.util.SpUtil;
import com.ralmevo.btlibrary.util.ULog;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 配对成功界面
 */
public class BindDeviceSuccessActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BindDeviceSuccessActivity";
    private String name;
    private String address;
    public static final String NAME = "name";
    public static final String ADDRESS = "address";

    TextView tv_ble_name_bound;
    TextView tv_ble_address_bound;

    @Override
    protected void initViews() {
        tv_ble_name_bound = findViewById(R.id.tv_ble_name_bound);
        tv_ble_address_bound = findViewById(R.id.tv_ble_address_bound);
        findViewById(R.id.iv_back_bind).setOnClickListener(this);
        findViewById(R.id.btn_next_bind).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        name = getIntent().getStringExtra(NAME);
        address = getIntent().getStringExtra(ADDRESS);
        // The name line shows a fixed resource string rather than the scanned device name; only
        // the address comes from the intent.
        tv_ble_name_bound.setText(StringUtils.getResStr(R.string.scalename_name));
        tv_ble_address_bound.setText(address);
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_bind_success;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_bind:
                finish();
                break;
            case R.id.btn_next_bind:
                ULog.i(TAG, "----------完成" + "---address=" + address + "-------name=" + name);
                // The event is addressed to MainActivity with code 1, and it is posted before the
                // new device is saved.
                CommonEventBus busEvent = new CommonEventBus<>(TAG,
                        "MainActivity", 1, "重置回调接口");
                EventBus.getDefault().post(busEvent);
                // These keys are the same ones DeviceManagerActivity reads to show the bound scale
                // and clears to unbind it.
                SpUtil.writeString("device_mac", address);
                SpUtil.writeString("device_name", name);
                ScaleMessageAnalyser.getInstance().connectedBlueName = name;

                // The scan screen is closed by name, so finishing this screen does not lead back
                // to the device list.
                ActivityManagers.getInstance().closeActivity("BindDeviceActivity");
                ToastUtil.show(R.string.Paired);
                finish();
                break;
        }
    }
}

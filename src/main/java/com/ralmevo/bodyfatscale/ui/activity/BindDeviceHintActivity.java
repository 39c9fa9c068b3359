/*
 * Pairing guide screen whose next button opens the device scan and closes this guide. It also
 * listens to Bluetooth adapter state changes and enables the button only while Bluetooth is on.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.btlibrary.util.ULog;

/**
 * Description [配对指导]
 */
public class BindDeviceHintActivity extends MonitorBluetoothStatusBaseActivity {

    private static final String TAG = "BindDeviceHintActivity";
    TextView nextTv;

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // The button is looked up here because initViews is empty; bluetoothStationReceive needs
        // this field.
        nextTv = findViewById(R.id.btn_next_bind);
        //返回事件
        findViewById(R.id.iv_back_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击事件
        findViewById(R.id.btn_next_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindDeviceHintActivity.this, BindDeviceActivity.class);
                // Finishing after the start means that going back from the scan skips this guide.
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_bind_hint;
    }

    @Override
    protected void bluetoothStationReceive(Intent intent, String action) {
        super.bluetoothStationReceive(intent, action);
        // Other actions delivered by the base class only get the superclass handling.
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // If the extra is missing, the ERROR default matches no case, and the button keeps its
            // state.
            int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (status) {
                case BluetoothAdapter.STATE_TURNING_OFF:
                    ULog.i(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                    nextTv.setEnabled(false);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    ULog.i(TAG, "STATE_OFF 手机蓝牙关闭");
                    nextTv.setEnabled(false);
                    break;
                // While Bluetooth is turning on, the button stays disabled until STATE_ON arrives.
                case BluetoothAdapter.STATE_TURNING_ON:
                    ULog.i(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
                    break;
                case BluetoothAdapter.STATE_ON:
                    ULog.i(TAG, "STATE_ON 手机蓝牙开启");
                    nextTv.setEnabled(true);
                    break;
            }
        }
    }
}

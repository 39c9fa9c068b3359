/*
 * Screen for the bound scale that shows its saved address and lets the user remove the binding.
 * The address comes from the "device_mac" preference written when pairing finished. Removing it
 * takes a confirming dialog, which writes null to both device preferences, sets
 * RESULT_CLEAR_SUCCESS and closes the screen, so the caller can see that the binding is gone.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.view.dialogs.TextTipDialog;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.btlibrary.util.SpUtil;

/**
 * 设备管理界面
 */

public class DeviceManagerActivity extends BaseActivity implements View.OnClickListener {

    // ImageView 返回
    ImageView back_iv;
    // TextView 清除
    TextView modify_done_tv;
    // TextView mac地址
    TextView devicemanager_mac_address_tv;

    // activity界面的请求码
    public static final int REQUEST_CODE = 54;
    // 清除绑定的设备成功
    public static final int RESULT_CLEAR_SUCCESS = 55;

    @Override
    protected void initViews() {
        back_iv = findViewById(R.id.modify_back_bt);
        modify_done_tv = findViewById(R.id.modify_done_tv);
        devicemanager_mac_address_tv = findViewById(R.id.devicemanager_mac_address_tv);
        back_iv.setOnClickListener(DeviceManagerActivity.this);
        modify_done_tv.setOnClickListener(DeviceManagerActivity.this);
    }

    @Override
    protected void initData() {
        String address = SpUtil.readString("device_mac");
        SpUtil.readString("device_name");
        // The label is the fixed scale name followed by the address in brackets. The stored device
        // name is not shown.
        devicemanager_mac_address_tv.setText(StringUtils.getResStr(R.string.scalename_name) + " (" + address + ")");
    }


    @Override
    protected int loadLayoutById() {
        return R.layout.devicemaneger_ly;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_back_bt:
                finish();
                break;
            case R.id.modify_done_tv:
                showTipDialog();
                break;
        }
    }

    private void showTipDialog() {
        TextTipDialog dialog = new TextTipDialog(this, StringUtils.getResStr(R.string.device_management_remove_tip));
        dialog.setListener(new TextTipDialog.ICancelOkBtListener() {
            @Override
            public void cancel(Dialog dialog) {
                // Cancel only closes the dialog, and the binding stays as it was.
                dialog.cancel();
            }

            @Override
            public void ok(Dialog dialog) {
                // Null is written to the same keys BindDeviceSuccessActivity sets, which is how
                // the binding is removed.
                SpUtil.writeString("device_mac", null);
                SpUtil.writeString("device_name", null);
                devicemanager_mac_address_tv.setText("");
                dialog.cancel();
                // The caller receives RESULT_CLEAR_SUCCESS only on this path. Leaving through the
                // back button sets no result.
                setResult(RESULT_CLEAR_SUCCESS);
                finish();
            }
        });
        dialog.show();
    }
}

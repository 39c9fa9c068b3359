/*
 * Screen that scans over BLE for scales, lists each device once by address, and lets the user pick
 * one to pass on to the success screen. A scan runs in cycles of twelve seconds, timed by a
 * delayed handler message. When a cycle ends with at least one device listed, scanning starts
 * again. When it ends with none, the failure layout is shown. The text of the next button doubles
 * as the mode: "next" opens the success screen with the picked device, and "search again" restarts
 * the scan.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.adapter.BluetoothSerarchAdapter;
import com.ralmevo.bodyfatscale.model.BluetoothDeviceInfo;
import com.ralmevo.bodyfatscale.util.StringUtils;
import com.ralmevo.bodyfatscale.util.ViewUtils;
import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.ScanResultCallback;
import com.ralmevo.btlibrary.btble.ble.model.BleType;
import com.ralmevo.btlibrary.btble.impl.BtBleManager;
import com.ralmevo.btlibrary.btble.impl.scale.ScaleBle;
import com.ralmevo.btlibrary.util.ULog;

/**
 * 说明：搜索移动设备并进行配对的界面
 */
public class BindDeviceActivity extends MonitorBluetoothStatusBaseActivity {
    public static final String TAG = "BindDeviceActivity";

    TextView bindActivity_title_tv;
    TextView btn_next_bind;
    TextView cause2_tv;
    LinearLayout pager_search_pairfailure_root_ll;
    LinearLayout pager_search_pair_root_ll;
    ListView pager_search_pair_lv;

    private BluetoothSerarchAdapter mAdapter;
    private BluetoothDeviceInfo bluetoothDeviceInfo;
    /**
     * The what code of the delayed message that ends one scan cycle; handleMsg reacts only to this
     * value.
     */
    private static final int WHAT_SCAN_TIME_OVER = 88;
    /**
     * 12 000 ms, the length of one scan cycle before scanTimeOver runs.
     */
    private static final int SCAN_TIME_DURATION = 1000 * 12;

    private boolean isScaningFlag;                //是否正在扫描
    private ScaleBle mScaleBle;

    /**
     * Set true only when a cycle ended with an empty list, and reset whenever a scan starts.
     */
    private boolean isScanFailureFlag = false;

    /**
     * 通知主线程刷新UI
     */
    @Override
    protected void handleMsg(Message msg) {
        ULog.i(TAG, "-------handleMsg-----");
        // Messages with any other what code are only logged.
        if (msg.what == WHAT_SCAN_TIME_OVER) {    //——扫描超时
            ULog.i(TAG, "-------handleMsg-----what = WHAT_SCAN_TIME_OVER = " + msg.what);
            scanTimeOver();
        }
    }

    /**
     * Devices are matched by address alone, so a device seen again under a different name is still
     * treated as already listed.
     */
    public boolean isContain(BluetoothDevice bluetoothDevice) {
        if (mAdapter != null && mAdapter.getmDate() != null) {
            for (BluetoothDeviceInfo bluetoothDeviceInfo : mAdapter.getmDate()) {
                if (bluetoothDeviceInfo != null
                        && TextUtils.equals(bluetoothDeviceInfo.getAddress(), bluetoothDevice.getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 扫描超时之后的事件
     */
    private void scanTimeOver() {
        ULog.i(TAG, "-------scanTimeOver ");
        this.isScaningFlag = false;
        if (mAdapter != null) {
            int size = mAdapter.getCount();
            ULog.i(TAG, "-------scanTimeOver()-----size = " + size);
            // With results in hand, the list stays visible and a new scan is started at once,
            // which also queues a new twelve-second timeout, so scanning repeats for as long as
            // the screen is open.
            if (size > 0) {        //——搜索完成后，蓝牙库存中至少有一个结果
                isScanFailureFlag = false;
                disPlayScaningLayout();
                setTitle("");
                setNextBtTitle(getStr(R.string.next));
                updateNextBtStation();
                this.startScanBlueDevices();
            } else {
                // An empty list means nothing was found in the whole cycle, so scanning stops and
                // the button switches to "search again", which the click handler reads as a
                // restart.
                this.stopScanBlueDevices();
                isScanFailureFlag = true;
                disPlayScanFailureLayout();
                setTitle(getStr(R.string.Search_failed));
                setNextBtTitle(getStr(R.string.Search_again));
                setNextBtEnable(true);
            }
        }
    }

    private void disPlayScanFailureLayout() {
        ViewUtils.hideView(pager_search_pair_root_ll);
        ViewUtils.displayView(pager_search_pairfailure_root_ll);
    }

    private void disPlayScaningLayout() {
        ViewUtils.displayView(pager_search_pair_root_ll);
        ViewUtils.hideView(pager_search_pairfailure_root_ll);
    }

    private void setNextBtEnable(boolean flag) {
        if (btn_next_bind != null) {
            btn_next_bind.setEnabled(flag);
        }
    }

    private void setNextBtTitle(String title) {
        if (btn_next_bind != null) {
            btn_next_bind.setText(title);
        }
    }

    private void setTitle(String title) {
        if (bindActivity_title_tv != null) {
            bindActivity_title_tv.setText(title);
        }
    }

    @Override
    protected void initViews() {
        bindActivity_title_tv = findViewById(R.id.bindActivity_title_tv);
        btn_next_bind = findViewById(R.id.btn_next_bind);
        cause2_tv = findViewById(R.id.cause2_tv);
        pager_search_pairfailure_root_ll = findViewById(R.id.pager_search_pairfailure_root_ll);
        pager_search_pair_root_ll = findViewById(R.id.pager_search_pair_root_ll);
        pager_search_pair_lv = findViewById(R.id.pager_search_pair_lv);

        //——返回事件
        findViewById(R.id.iv_back_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //——点击事件
        findViewById(R.id.btn_next_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text decides the action, so the strings set in scanTimeOver and
                // searvhAgaint must match the resources compared here. "Next" also needs a device
                // picked from the list.
                if (bluetoothDeviceInfo != null && TextUtils.equals(btn_next_bind.getText().toString()
                        .trim(), StringUtils.getResStr(R.string.next))) {
                    ULog.i(TAG, "------------准备跳到绑定成功界面---" + bluetoothDeviceInfo);
                    Intent bindIntent = new Intent(BindDeviceActivity.this, BindDeviceSuccessActivity.class);
                    bindIntent.putExtra("name", bluetoothDeviceInfo.getName());
                    bindIntent.putExtra("address", bluetoothDeviceInfo.getAddress());
                    startActivity(bindIntent);
                } else if (TextUtils.equals(btn_next_bind.getText().toString().trim(), StringUtils.getResStr(R.string
                        .Search_again))) {
                    searvhAgaint();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The scale BLE is opened, and then the manager is switched to the scale type. The object
        // it returns is what every scan and disconnect here goes through.
        ScaleBle.getInstance().open(this);
        mScaleBle = (ScaleBle) BtBleManager.getInstance(this).switchBle(BleType.SCALE);
        mAdapter = new BluetoothSerarchAdapter(pager_search_pair_lv.getContext(), null);
        pager_search_pair_lv.setAdapter(mAdapter);
        //条目点击事件
        pager_search_pair_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked row becomes the device passed on by "next", and the adapter is told
                // which row to mark.
                bluetoothDeviceInfo = mAdapter.getmDate().get(position);
                mAdapter.setBond(bluetoothDeviceInfo);
                updateNextBtStation();
            }
        });
        adapterCause2Tv();
        startScanBlueDevices();
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_bind;
    }

    /**
     * 填充与没有搜索到额外配置相关属性
     * 并设置相应的值
     */
    private void adapterCause2Tv() {
        cause2_tv.setText(StringUtils.getResStr(R.string.pair_failure_causes2));
    }

    private void updateNextBtStation() {
        // Enabled only once a device has been picked, so a finished scan alone does not unlock
        // "next".
        btn_next_bind.setEnabled(bluetoothDeviceInfo != null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 开始扫描蓝牙设备
     */
    private void startScanBlueDevices() {
        if (mScaleBle == null) {
            return;
        }
        isScaningFlag = true;
        isScanFailureFlag = false;

        // Stopping first means two overlapping scans never run at once. If the library still
        // reports a scan after the stop, no new scan or timeout is started.
        mScaleBle.stopScan();//保证不重复扫描
        if (!mScaleBle.isScaning()) {
            ULog.i(TAG, "-------蓝牙开始扫描-----");
            //更新UI状态
            disPlayScaningLayout();
            mScaleBle.startScan(scanResultCallback);
            // The result is false only when the handler is gone after onDestroy, and then no
            // timeout will ever fire.
            boolean isSendOut = sendEmptyMessageDelayed(WHAT_SCAN_TIME_OVER, SCAN_TIME_DURATION);
            ULog.i(TAG, "-------蓝牙开始扫描-----isSendOut = " + isSendOut);
        } else {
            ULog.i(TAG, "-------蓝牙正在扫描-----");
        }
    }

    /**
     * 蓝牙停止扫描
     */
    private void stopScanBlueDevices() {
        if (mScaleBle == null) {
            return;
        }
        if (mScaleBle.isScaning()) {
            ULog.i(TAG, "-------蓝牙停止扫描-----");
            mScaleBle.stopScan();
        }
    }

    private ScanResultCallback scanResultCallback = new ScanResultCallback() {
        @Override
        public void onDiscovered(BluetoothDevice device) {
            discorverOneDevice(device);
        }
    };

    /**
     * 扫描到一个设备
     */
    private void discorverOneDevice(BluetoothDevice device) {
        // Devices without an address are dropped, because the address is the key for duplicate
        // checks and for binding.
        if (device == null || TextUtils.isEmpty(device.getAddress())) {
            ULog.i(TAG, "BindDeviceActivity---扫描到的蓝牙设备不正确");
            return;
        }
        ULog.i(TAG, Thread.currentThread().getName() + "-onDiscovered---Name = " + device
                .getName() + "---Address = " + device.getAddress());

        // The callback may arrive off the UI thread, so the list is checked and changed only
        // inside runOnUiThread, one found device after the other.
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              // For example, if one scale is reported three times in a cycle, only
                              // the first report adds a row.
                              if (!isContain(device)) {
                                  ULog.i(TAG, device.getAddress() + ("列表中不包含此设备，准备添加至列表"));
                                  addBlueToothDevice(new BluetoothDeviceInfo(device.getAddress(), device.getName()));
                              }
                          }
                      }
        );
    }

    /**
     * 向ListView中添加一个数据
     */
    private void addBlueToothDevice(BluetoothDeviceInfo bluetoothDeviceInfo) {
        if (mAdapter != null) { //防止没有适配器报空指针
            mAdapter.addDate(bluetoothDeviceInfo);
        }
    }

    /**
     * 重新搜索事件
     */
    private void searvhAgaint() {
        ULog.i(TAG, "-----------searvhAgaint-----");
        setTitle("");
        // Resetting the text to "next" and disabling it puts the screen back in picking mode until
        // a device is chosen again.
        btn_next_bind.setText(getStr(R.string.next));
        btn_next_bind.setEnabled(false);
        startScanBlueDevices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any device connection held by the scale BLE object when the screen goes away.
        mScaleBle.disConnectDevice();
    }
}

package com.ralmevo.bodyfatscale.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.ralmevo.btlibrary.util.ULog;

/**
 * Base of the screens that follow the phone's Bluetooth: each change of the adapter's state is
 * passed to bluetoothStationReceive while the screen exists.
 */
public class MonitorBluetoothStatusBaseActivity extends BaseHandleActivity {
    private static final String TAG = "MonitorBluetoothStatusBaseActivity";

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bluetoothStationReceive(intent, intent.getAction());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after initViews/initData, so the subclass's views exist when a change arrives.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(bluetoothReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(bluetoothReceiver);
        super.onDestroy();
    }

    protected void bluetoothStationReceive(Intent intent, String action) {
        ULog.i(TAG, "bluetoothStationReceive " + action);
    }
}

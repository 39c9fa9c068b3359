/*
 * Chooses which BLE manager is active for a BleType and keeps the shared BleDevice in step with
 * it. The first getInstance call builds the singleton and runs initBleConfigure, which defaults to
 * the scale: it fills BleDevice with a scale BleConfigure, takes the ScaleBle instance and calls
 * its init. switchBle later moves to another type by disconnecting the current manager, rewriting
 * BleDevice and starting a scan. releaseOnActivityDestroy releases the scale manager and drops the
 * singleton.
 */
package com.ralmevo.btlibrary.btble.impl;

import android.app.Activity;

import com.ralmevo.btlibrary.btble.ble.BleManager;
import com.ralmevo.btlibrary.btble.ble.model.BleConfigure;
import com.ralmevo.btlibrary.btble.ble.model.BleDevice;
import com.ralmevo.btlibrary.btble.ble.model.BleType;
import com.ralmevo.btlibrary.btble.impl.scale.ScaleBle;
import com.ralmevo.btlibrary.btble.impl.scale.common.ScaleBleConfigure;
import com.ralmevo.btlibrary.util.ULog;

/**
 * 蓝牙类型切换管理器
 *
 */
public class BtBleManager {

    private static BtBleManager instance;

    private static Activity mActivity;

    private BleManager curBle;//当前使用的蓝牙
    private BleType curType;//当前蓝牙的类型

    //===================================蓝牙===========================================
    private ScaleBle mScaleBle;

    private BtBleManager() {
    }

    public static synchronized BtBleManager getInstance(Activity activity) {
        // The activity is replaced on every call, even when the instance already exists, so
        // switchBle uses the most recent one.
        mActivity = activity;
        if (instance == null) {
            instance = new BtBleManager();
            //初始化蓝牙配置
            instance.initBleConfigure(activity);
        }
        return instance;
    }

    /**
     * 初始化各个蓝牙管理类的配制
     */
    protected void initBleConfigure(Activity activity) {
        BleType type = BleType.SCALE;//默认使用体脂秤
        initBleDevice(type);

        // mScaleBle must be set before getBleManager below, since that lookup reads this field and
        // would otherwise return null and skip init.
        mScaleBle = ScaleBle.getInstance();

        BleManager ble = getBleManager(type);
        if (ble != null) {
            ble.init(activity);
            curType = type;
            curBle = ble;
        }
    }

    /**
     * 初始化蓝牙信息
     *
     * @param type
     */
    private void initBleDevice(BleType type) {
        BleConfigure configure = null;
        switch (type) {
            case SCALE:
                String[] readIds = {ScaleBleConfigure.READ_ID};
                configure = new BleConfigure(ScaleBleConfigure.BLE_NAME, ScaleBleConfigure.SERVICE_ID, readIds, ScaleBleConfigure.WRITE_ID);
                //设置数据头 也是频道号 父模块的发送频道号是子模块的接收频道号。同理父模块的接收频道号是子模块的发送频道号。
                configure.setDataHaderReceive(ScaleBleConfigure.DATA_HEADER_RECEIVE);
                configure.setDataHeaderSend(ScaleBleConfigure.DATA_HEADER_SEND);
                break;

            default:
                break;
        }
        if (configure != null) {
            ULog.i("BtBleManager", "-------initBleDevice-------configure = " + configure);
            BleDevice bleDevice = BleDevice.getInstance();
            // Seven names: the scale name followed by six empty strings.
            bleDevice.setDeviceNames(new String[]{ScaleBleConfigure.BLE_NAME, "", "", "", "", "", ""});
            bleDevice.setConfigure(configure);
            bleDevice.setType(type);
        }
    }

    /**
     * 切换蓝牙类型
     *
     * @param type
     * @return
     */
    public synchronized BleManager switchBle(BleType type) {
        BleManager ble = getBleManager(type);
        //类型未变化时直接返回
        if (type == curType) {
            return ble;
        }
        // Only SCALE maps to a manager, so any other type gets null back and leaves the current
        // connection and BleDevice untouched.
        if (ble != null) {
            //先关闭掉其他类型的蓝牙的连接
            if (curBle != null) curBle.disConnectDevice();
            //重新初始化 设备信息
            initBleDevice(type);
            //开启指定蓝牙管理类，并且重新尝试连接
            ble.init(mActivity);
            ble.startScan();
            curType = type;
            curBle = ble;
        }
        return ble;
    }

    /**
     * 根据类型获取蓝牙管理类
     *
     * @param type
     * @return
     */
    private BleManager getBleManager(BleType type) {
        BleManager ble = null;
        switch (type) {
            case SCALE:
                ble = mScaleBle;
                break;
            default:
                break;
        }
        return ble;
    }

    public void releaseOnActivityDestroy() {
        if (mScaleBle != null) {
            mScaleBle.release();
            mScaleBle = null;
        }
        //===============释放
        curBle = null;
        curType = null;
        //==============
        mActivity = null;
        // With the static instance cleared, the next getInstance call builds a new manager and
        // runs initBleConfigure again.
        instance = null;
    }
}

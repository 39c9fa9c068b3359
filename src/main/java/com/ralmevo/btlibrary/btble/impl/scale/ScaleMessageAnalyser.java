package com.ralmevo.btlibrary.btble.impl.scale;

import com.ralmevo.btlibrary.btble.ble.bluetooth.callback.ConnectCallback;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl.BleMessageAnalyser;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl.Channel;
import com.ralmevo.btlibrary.btble.impl.scale.callback.IMeasureResultCallback;
import com.ralmevo.btlibrary.btble.impl.scale.callback.WeightUnitChangedCallback;
import com.ralmevo.btlibrary.btble.impl.scale.common.ScaleAck;
import com.ralmevo.btlibrary.btble.impl.scale.model.FatResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleCommand;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.btble.impl.scale.model.WeightUnit;
import com.ralmevo.btlibrary.btble.impl.scale.upgrade.IFirmwareUpgradeCallback;
import com.ralmevo.btlibrary.btble.util.MeasureResultAnalyzer;
import com.ralmevo.btlibrary.util.ULog;

import java.util.Calendar;

/**
 * Parses the scale's FAA2 frames: 8D LEN CMD payload, LEN = bytes after byte 1, CMD one of the
 * ScaleAck codes, values of two bytes high byte first (get2ByteValue), not masked:
 * <pre>
 * 02 clock      8D 08 02 YH YL MO DD hh mm ss -> onReceiveTime; 8D 01 02 (no time) -> sync the clock
 * 03 unit       8D 02 03 UU (00 kg, 01 lb)
 * 08 result     8D 11 08 ST WH WL FH FL RH RL YH YL MO DD hh mm ss BPM UU
 *               weight 0.1 kg, fat 0.1 %, resistance ohm; ST 00 ok, 01 overload, else fat error ST
 * 11 history    8D 11 11 SU ... (as 08; SU 01 = suspected record);  0B: 8D 01 0B = history done
 * 0E / 10       8D 01 0E user set, 8D 01 10 all users deleted -> updateUserInfoSuccess
 * 0C version    8D 08 0C CH CL LH LL FL IH IL
 * 09 / 0A / 14  OTA ready 8D 02 09 OK; package answer 8D 04 0A NH NL OK; result 8D 03 14 RE TY
 * 13 status     8D 02 13 SS (00 sleep, 01 wake, 02 low power)
 * </pre>
 */
public class ScaleMessageAnalyser extends BleMessageAnalyser {

    private static final String TAG = "ScaleMessageAnalyser";

    private static ScaleMessageAnalyser instance = new ScaleMessageAnalyser();

    /** 连接的蓝牙的设备名称**/
    public String connectedBlueName = "";

    private ConnectCallback mConnectCallback;
    private IMeasureResultCallback mMeasureResultCallback;
    private WeightUnitChangedCallback mWeightUnitChangedCallback;
    private IFirmwareUpgradeCallback mFirmwareUpgradeCallback;

    private ScaleMessageAnalyser() {
    }

    public static ScaleMessageAnalyser getInstance() {
        return instance;
    }

    public void registerConnectCallback(ConnectCallback connectCallback) {
        mConnectCallback = connectCallback;
    }

    public void registerMeasureResultCallback(IMeasureResultCallback measureResultCallback) {
        mMeasureResultCallback = measureResultCallback;
    }

    public void registerWeightUnitChangedCallback(WeightUnitChangedCallback weightUnitChangedCallback) {
        mWeightUnitChangedCallback = weightUnitChangedCallback;
    }

    public void registerFirmwareUpgradeCallback(IFirmwareUpgradeCallback firmwareUpgradeCallback) {
        mFirmwareUpgradeCallback = firmwareUpgradeCallback;
    }

    @Override
    protected void analyze(Channel channel, byte[] data) {
        ULog.i(TAG, "-----analyze-----channel = " + channel + ", data = " + getArrayString(data));
        if (data == null || data.length < 3 || data[0] != dataHeaderReceive || data.length < (data[1] & 0xff) + 2) {
            ULog.e(TAG, "-----analyze-----not a scale frame");
            return;
        }
        IMeasureResultCallback measureCallback = mMeasureResultCallback;
        IFirmwareUpgradeCallback upgradeCallback = mFirmwareUpgradeCallback;
        switch (data[2] & 0xff) {
            case ScaleAck.ACK_SET_CLOCK:
                if (data.length < 10) {
                    if (mInternalChannel != null) {
                        mInternalChannel.sendCommnd(ScaleCommand.SYNC_CLOCK);
                    }
                } else if (measureCallback != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(get2ByteValue(data[3], data[4]), data[5] - 1, data[6], data[7], data[8], data[9]);
                    measureCallback.onReceiveTime(calendar.getTimeInMillis());
                }
                break;
            case ScaleAck.ACK_SET_SCALEUNIT:
                if (mWeightUnitChangedCallback != null && data.length > 3) {
                    mWeightUnitChangedCallback.onWeightUnitChanged(data[3] == 0 ? WeightUnit.KG : WeightUnit.LB);
                }
                break;
            case ScaleAck.ACK_GET_CURRRESULT:
                if (measureCallback == null || data.length < 19) {
                    break;
                }
                if (data[3] == 0) {
                    measureCallback.onReceiveMeasureResult(MeasureResultAnalyzer.getInstance()
                            .getMeasureResult(toFatResult(data), ScaleUser.getUser(), connectedBlueName));
                    measureCallback.sendGetMesureDataACK();
                } else if (data[3] == 1) {
                    measureCallback.onWeightOverLoad();
                } else {
                    measureCallback.onFatMeasureError(data[3] & 0xff);
                }
                break;
            case ScaleAck.ACK_GET_HISTORY:
                if (measureCallback != null && data.length >= 19) {
                    measureCallback.onReceiveHistoryRecord(MeasureResultAnalyzer.getInstance()
                            .getOfflineMeasureResult(toFatResult(data), ScaleUser.getUser(), connectedBlueName));
                    measureCallback.sendGetHisDataACK();
                }
                break;
            case ScaleAck.ACK_GET_RECOED:
                if (measureCallback != null) {
                    measureCallback.onHistoryDownloadDone();
                }
                break;
            case ScaleAck.ACK_BIND_USER:
            case ScaleAck.ACK_DELETE_ALL_USER:
                if (measureCallback != null) {
                    measureCallback.updateUserInfoSuccess();
                }
                break;
            case ScaleAck.ACK_GET_VERSION:
                if (upgradeCallback != null && data.length >= 10) {
                    upgradeCallback.onGotScaleVersion(get2ByteValue(data[3], data[4]), get2ByteValue(data[5], data[6]),
                            data[7] & 0xff, get2ByteValue(data[8], data[9]));
                }
                break;
            case ScaleAck.ACK_GET_OTA_UPGRADE_REQ:
                if (upgradeCallback != null && data.length > 3) {
                    upgradeCallback.onOtaUpgradeReady(data[3] == 1);
                }
                break;
            case ScaleAck.ACK_SET_OTA:
                if (upgradeCallback != null && data.length >= 6) {
                    upgradeCallback.onUpgradeResponse(get2ByteValue(data[3], data[4]), data[5] == 1);
                }
                break;
            case ScaleAck.ACK_OTA_RESULT:
                if (upgradeCallback != null && data.length >= 5) {
                    upgradeCallback.onUpgradeResult(data[3] & 0xff, data[4] & 0xff);
                }
                break;
            case ScaleAck.ACK_SCALE_STATUS:
                if (data.length < 4) {
                    break;
                }
                if (data[3] == 2) {
                    if (upgradeCallback != null) {
                        upgradeCallback.onLowPower();
                    }
                } else if (mConnectCallback != null) {
                    if (data[3] == 1) {
                        mConnectCallback.onScaleWake();
                    } else {
                        mConnectCallback.onScaleSleep();
                    }
                }
                break;
            default:
                ULog.i(TAG, "-----analyze-----unhandled cmd = " + Integer.toHexString(data[2] & 0xff));
        }
    }

    /** Byte 3 of a history record is its suspected flag; of a live result, its status (0 there). **/
    private FatResult toFatResult(byte[] data) {
        return new FatResult(get2ByteValue(data[4], data[5]) / 10f, get2ByteValue(data[6], data[7]) / 10f,
                get2ByteValue(data[8], data[9]), get2ByteValue(data[10], data[11]),
                data[12], data[13], data[14], data[15], data[16], data[17] & 0xff, data[18] == 0,
                data[3] == 1);
    }
}

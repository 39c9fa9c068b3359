/*
 * Builds scale command frames as byte arrays, sends them through the inherited writer, and runs a
 * background heartbeat while connected. Most frames begin with dataHeaderSend, then a size byte
 * and a command byte. The two ACK frames and the OTA data frame use a fixed first byte instead.
 * connectBlueName, set by ScaleBle on connection, selects the history request framing.
 * onReceiveCommand turns SYNC_CLOCK and HEART_BEART into a clock sync or a heartbeat start, and
 * stopConnHeartbeat ends that thread.
 */
package com.ralmevo.btlibrary.btble.impl.scale;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl.BleCommandEditor;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleCommand;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.btble.util.BytesUtils;
import com.ralmevo.btlibrary.btble.util.TimeUtils;
import com.ralmevo.btlibrary.util.ULog;

import java.util.Arrays;
import java.util.Calendar;

public class ScaleCommondEditor extends BleCommandEditor {

    /**
     * Eagerly created singleton shared by ScaleBle, the message analyser and the firmware
     * upgrader.
     */
    private static ScaleCommondEditor instance = new ScaleCommondEditor();

    private static final String TAG = "ScaleCommondEditor";

    /** 连接的蓝牙的设备名称**/
    private String connectBlueName="";

    /**
     * Starts empty; requestHistoryRecords compares the value exactly, case included, with fixed
     * device names.
     */
    public void setConnectBlueName(String connectBlueName) {
        this.connectBlueName = connectBlueName;
    }

    private ScaleCommondEditor() {
    }

    public static ScaleCommondEditor getInstance() {
        return instance;
    }

    /** 用户信息设置指令**/
    public void setUserInfo(ScaleUser userInfo) {
        // The whole frame comes from ScaleUser; no header is added here.
        byte[] cmd = userInfo.buildScaleUserData();
        ULog.i(TAG,"----下发用户信息----user = "+userInfo+"---"+ BytesUtils.bytes2HexStr(cmd));
        sendResquest("设置秤用户信息", cmd);
    }

    /** 清除所有用户**/
    public void requestDelAllUser() {
        byte[] cmd = new byte[] {dataHeaderSend, (byte) 0x02, (byte) 0xa1,  0x00};
        ULog.i(TAG,"send delete all user list cmd.");
        sendResquest("清除所有用户", cmd);
    }

    /** 同步系统时间**/
    public void syncSystemClock() {
        ULog.i(TAG, "----同步时钟信息----");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = calendar.get(Calendar.MONTH)+1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Sunday becomes 7, Monday (2)
        // becomes 1, Saturday (7) becomes 6.
        if (week == 1) {
            week = 7;
        }else {
            week-=1;
        }
        /** 年份拆成低字节和高字节**/
        int yearLowHex=(year & 0xff);
        // The year goes out low byte first, then high byte; only its lower 16 bits survive.
        int yearHightHex = (year >> 8) & 0xff;
        ULog.i(TAG, "year="+year+"--yearLowHex="+yearLowHex+"--yearHeightHex="+yearHightHex+"--month="+month+"--date="+date+"--hour="+hour+"--minute="+minute+"--second="+second+""+week);
        byte[] cmd = new byte[] {dataHeaderSend, (byte) 0x09, (byte) 0x98,
                (byte)yearLowHex, (byte)yearHightHex, (byte)month, (byte)date, (byte)hour, (byte)minute, (byte)second, (byte)week
        };
        ULog.i(TAG, "同步系统时间命令 bytes = "+BytesUtils.bytes2HexStr(cmd));
        sendResquest("同步系统时间命令", cmd);
    }

    /** 历史数据ACK**/
    private static final byte[] getHistoryDataACK = new byte[] {
            (byte) 0xab, (byte) 0x02, (byte) 0x9b, (byte) 0x17
    };

    /** 请求历史**/
    public void requestHistoryRecords(String blueTime) {
        ULog.i(TAG,blueTime+"---connectBlueName="+connectBlueName);
        // blueTime must hold seven colon-separated hex fields, e.g. "1A:2:3:4:5:6:7" gives bytes
        // 0x1A, 0x02 … 0x07. Any other field count becomes seven zeros, but a non-hex field makes
        // Integer.parseInt throw NumberFormatException.
        String[] times = blueTime.split(":");
        if(times.length != 7){
            times = new String[]{"0","0","0","0","0","0","0"};
        }
        byte[] cmd;
        // The name picks the frame: the first set gets 11 bytes with size byte 0x08 and a trailing
        // zero, the second set 10 bytes with 0x08, and any other name 10 bytes with 0x07. All
        // three carry command 0x9B and the seven time bytes.
        if(TextUtils.equals("",connectBlueName) ||
                TextUtils.equals("medisana",connectBlueName) ||
                TextUtils.equals("",connectBlueName) ||
                TextUtils.equals("",connectBlueName) ||
                TextUtils.equals("",connectBlueName) ||
                TextUtils.equals("GOQii Essential",connectBlueName)) {
            /**这几个称 下发的时候必须08字段**/
            ULog.i(TAG,"----请求历史数据----下发的是 08字段");
            cmd = new byte[]{dataHeaderSend, (byte) 0x08, (byte) 0x9B,
                    (byte)Integer.parseInt(times[0],16), (byte)Integer.parseInt(times[1],16),
                    (byte)Integer.parseInt(times[2],16), (byte)Integer.parseInt(times[3],16),
                    (byte)Integer.parseInt(times[4],16),
                    (byte)Integer.parseInt(times[5],16), (byte)Integer.parseInt(times[6],16),
                    (byte)0x0};
        }else if(TextUtils.equals("",connectBlueName) ||
                TextUtils.equals("Prozis Pulsar",connectBlueName)){
            /**这几个称 下发的时候必须08字段**/
            ULog.i(TAG,"----请求历史数据----下发的是 08字段");
            cmd = new byte[] {dataHeaderSend, (byte) 0x08, (byte) 0x9B,
                    (byte)Integer.parseInt(times[0],16), (byte)Integer.parseInt(times[1],16),
                    (byte)Integer.parseInt(times[2],16), (byte)Integer.parseInt(times[3],16),
                    (byte)Integer.parseInt(times[4],16),
                    (byte)Integer.parseInt(times[5],16), (byte)Integer.parseInt(times[6],16)
            };
        }else {
            /**其他秤 下发07字段**/
            ULog.i(TAG,"----请求历史数据----下发的是 07字段");
            cmd = new byte[]{dataHeaderSend, (byte) 0x07, (byte) 0x9B,
                    (byte)Integer.parseInt(times[0],16), (byte)Integer.parseInt(times[1],16),
                    (byte)Integer.parseInt(times[2],16), (byte)Integer.parseInt(times[3],16),
                    (byte)Integer.parseInt(times[4],16),
                    (byte)Integer.parseInt(times[5],16), (byte)Integer.parseInt(times[6],16)
            };
        }
        ULog.i(TAG,"------requestHistoryRecords------ cmd = "+BytesUtils.bytes2HexStr(cmd));
        Log.i(TAG,"------requestHistoryRecords------ cmd = "+BytesUtils.bytes2HexStr(cmd));
        sendResquest("", cmd);
    }

    /** 请求秤的版本**/
    public void requestScaleVersion() {
        ULog.i(TAG,"----requestScaleVersion------send get version cmd.");
        byte[] cmd = new byte[] {dataHeaderSend, (byte) 0x01, (byte) 0x9c};
        sendResquest("下发查询版本", cmd);
    }

    /**
     * 发送OTA升级包数据
     * @param data 升级包数据
     * @param index 升级包的第几个包
     */
    public void sendOTAPackage(byte[] data, int index) {
        ULog.i(TAG,"-----sendOTAPackage----send ota package data cmd.");
        // Builds a fixed 20-byte frame: 0xAD, checksum, index low byte plus 0x90, index high byte,
        // then 16 payload bytes.
        int totol = data.length;
        ULog.i(TAG,"pkg data len:" + totol + ",data is : " + Arrays.toString(data));
        int indexLow = (index & 0xff);
        int indexHigh = (index >> 8 & 0xff);
        byte[] cmd = new byte[20];
        cmd[0] = (byte)0xAd;
        cmd[1] = (byte)0x12;
        cmd[2] = (byte) indexLow;
        cmd[3] = (byte) indexHigh;
        // Copies at most 16 bytes starting at data[0]; shorter data is padded with 0xFF and longer
        // data is cut off, e.g. 10 bytes leave cmd[14..19] as 0xFF.
        for (int i = 4, j = 0; i < cmd.length; i++, j++) {
            if (j >= totol) {
                cmd[i] = (byte) 0xff;
            } else {
                cmd[i] = data[j];
            }

        }
        // XOR of bytes 2 to 19, taken before the index offset, so it covers the raw index low
        // byte; the placeholder in cmd[1] is not included.
        byte cs = 0;
        for (int i = 2; i < cmd.length; i++) {
            cs = (byte) (cmd[i] ^ cs);
        }
        cmd[1] = cs;
        // Only the sent index byte is shifted. Index 300 gives low 0x2C and high 0x01, so cmd[2]
        // becomes 0xBC; sums above 0xFF keep only their low byte.
        indexLow+=0x90;
        cmd[2] = (byte) (indexLow & 0xff);

        sendResquest("下发OTA分包数据", cmd);
    }

    /**
     * 发送OTA升级请求
     * @param boot_number 升级类型
     * @param totol_package_number 升级包总数
     * @param cs 校验值
     */
    public void sendOTAUpdateRequestCRC(int boot_number, int totol_package_number, int cs) {
        ULog.i(TAG,"send ota updarge request cmd. cs:" + Integer.toHexString(cs));
        // Eight bytes: header, 0x06, command 0x9D, boot number, package count low then high byte,
        // the low byte of cs, and a zero.
        byte[] cmd = new byte[8];
        int totalLow = (totol_package_number & 0xff);
        int totalHigh = (totol_package_number >> 8 & 0xff);
        cmd[0] = dataHeaderSend;
        cmd[1] = (byte) 0x06;
        cmd[2] = (byte) 0x9D;
        cmd[3] = (byte) boot_number;
        cmd[4] = (byte) totalLow;
        cmd[5] = (byte) totalHigh;
        cmd[6] = (byte) cs;
        cmd[7] = (byte) 0x00;
        sendResquest("sendOTAUpdateRequestCRC", cmd);
    }

    /**
     * Volatile so the heartbeat thread sees when stopConnHeartbeat clears it or a new thread
     * replaces it.
     */
    private volatile HeartThread mHeartThread;
    /** 对设备下发心跳命令 **/
    public void startConnHeartbeat() {
        ULog.i(TAG,"-----startConnHeartbeat----");
        // Only one thread is started while the field is set. After a stop clears it, a later call
        // makes a fresh thread, and an old thread still sleeping exits because it no longer
        // matches mHeartThread.
        if (mHeartThread == null) {
            mHeartThread = new HeartThread();
            sendHeartThreadStart =true;
            mHeartThread.start();
        }
    }

    public void stopConnHeartbeat() {
        sendHeartThreadStart = false;
        mHeartThread = null;
    }

    /**
     * Milliseconds; a heartbeat goes out only once sendDataTimeout ms have passed since this
     * value, so at 0 the first check always sends.
     */
    public long sendDataTime = 0;
    private int sendDataTimeout = 2000;
    public volatile boolean sendHeartThreadStart = true;
    public void sendHeartBeatCmd() {
        ULog.d(TAG,"send bt heartbeat cmd.");
        byte[] cmd = new byte[] {dataHeaderSend, (byte) 0x01, (byte) 0xb0};
        sendBleMessage("下发心跳指令",cmd);
    }

    private class HeartThread extends  Thread{

        @Override
        public void run() {
            // Runs while the flag is set and this thread is still the current one, checking every
            // 2 seconds. Nothing interrupts it, so stopping takes effect at the next check.
            while(sendHeartThreadStart && mHeartThread == this){
                if(System.currentTimeMillis()-sendDataTime >= sendDataTimeout){
                    ULog.i(TAG,"发送了一个心跳包 sendDataTime"+ TimeUtils.formatTime1(sendDataTime));
                    sendHeartBeatCmd();
                }
                SystemClock.sleep(2000);
            }
        }
    }

    @Override
    protected void onReceiveCommand(Object type) {
        // Any other type throws ClassCastException; commands other than the two below are ignored.
        ScaleCommand scaleCommand = (ScaleCommand)type;
        ULog.i(TAG,"-------onReceiveCommand-------scaleCommand = "+scaleCommand);
        switch (scaleCommand) {
            case SYNC_CLOCK:
                syncSystemClock();
                break;
            case HEART_BEART:
                startConnHeartbeat();
                break;
        }
    }

    /**
     * Both ACKs are fixed arrays with a literal 0xab first byte, so setDataHeaderSend does not
     * change them.
     */
    private static final byte[] getMesureDataACK = new byte[] {
            (byte) 0xab, (byte) 0x02, (byte) 0xa3, (byte) 0x16
    };

    /**ACK回复**/
    public void sendGetHistoryACK() {
        ULog.i(TAG, "");
        Log.i(TAG,"");
        // The label passed here is the current time string, not a description.
        sendResquest(TimeUtils.getCurrentTime2(), getHistoryDataACK);
    }

    public void sendMesureACK() {
        ULog.i(TAG, "");
        Log.i(TAG,"");
        sendResquest("", getMesureDataACK);
    }

    public void sendSleepTime(){
        // Fixed four-byte frame; callers cannot change the setting value in its last byte.
        sendResquest("设置息屏休眠时间",new byte[]{dataHeaderSend, (byte) 0x02, (byte) 0xa4, (byte) 0x0a});
        ULog.i(TAG, "-----发送休眠时间断开");
    }

    public void sendDisconnectCmd(){
        sendResquest("发送让秤断开指令",new byte[]{dataHeaderSend, (byte) 0x01, (byte) 0xa5});
        ULog.i(TAG, "-----发送让秤断开指令");
    }

}

/*
 * Turns commands into encrypted BLE writes. sendCommnd hands each command to the subclass's
 * onReceiveCommand. The subclass sends bytes through sendResquest to sendBleMessage, which
 * encrypts them and passes them to the writer set by registerBleMessageWriter. The ackRun loop
 * feeds queued BtRequest objects, oldest first, to the same sendBleMessage until stop or release
 * sets isStop.
 */
package com.ralmevo.btlibrary.btble.ble.bluetooth.device.impl;

import android.os.SystemClock;

import com.ralmevo.btlibrary.btble.ble.bluetooth.device.IBleServerWriter;
import com.ralmevo.btlibrary.btble.ble.bluetooth.device.InternalChannel;
import com.ralmevo.btlibrary.btble.ble.model.BtAck;
import com.ralmevo.btlibrary.btble.ble.model.BtRequest;
import com.ralmevo.btlibrary.btble.util.BytesUtils;
import com.ralmevo.btlibrary.util.ULog;

import java.util.ArrayList;

public abstract class BleCommandEditor implements InternalChannel {
    protected static final String TAG = "BleCommandEditor";
    // 真实的数据头
    protected byte dataHeaderSend;
    // bleMessageWriter
    private IBleServerWriter mBleMessageWriter;
    // 缓存数据的SB
    private StringBuffer sb;

    // 存储需要发送的数据 数据旧的在前
    private ArrayList<BtRequest> mRequests = new ArrayList<BtRequest>();
    // 是否停止整个线程
    private boolean isStop = false;
    // 发送线程
    private final Runnable ackRun = new Runnable() {
        @Override
        public void run() {
            // 死循环的task
            while (!isStop) {
                // Only the head of the queue is sent on each pass, so queued requests go out at
                // least 300 ms apart.
                if (mRequests != null && mRequests.size() > 0) {
                    // 先发送第一个
                    BtRequest request = mRequests.get(0);
                    if (request != null && request.getData() != null) {
                        ULog.i(TAG, "数据池里面有数据 准备发送" + request.toString());
                        sendBleMessage(request.getDesc(), request.getData());
                        mRequests.remove(0);
                    }
                }
                // The sleep runs even when the queue is empty, so the loop ends at most one pass
                // after isStop is set.
                SystemClock.sleep(300);
            }
        }
    };

    /**
     * 设置真实的数据头
     *
     * @param dataHeaderSend
     */
    public void setDataHeaderSend(byte dataHeaderSend) {
        this.dataHeaderSend = dataHeaderSend;
    }

    /**
     * 注册BleMessageWriter
     *
     * @param bleMessageWriter
     */
    public void registerBleMessageWriter(IBleServerWriter bleMessageWriter) {
        mBleMessageWriter = bleMessageWriter;
    }

    /**
     * 写入数据
     *
     * @param desc
     * @param data
     */
    protected void sendBleMessage(String desc, byte[] data) {
        // Without a registered writer the message is dropped.
        if (mBleMessageWriter != null) {
            ULog.i(TAG, "--sendBleMessage--desc=" + desc + "--" + BytesUtils.bytes2HexStr(data));
            // encrypt changes the array in place, so afterwards the caller's array holds the
            // encrypted bytes; the log above shows them before encryption.
            mBleMessageWriter.writeLlsAlertLevel(desc, encrypt(data));
        }
    }

    @Override
    public void sendCommnd(Object cmd) {
        onReceiveCommand(cmd);
    }

    @Override
    public void updateRespondAck(BtAck ack) {

    }


    /**
     * 子类重写该方法
     *
     * @param cmd
     */
    protected abstract void onReceiveCommand(Object cmd);

    /**
     * 发送数据
     *
     * @param desc
     * @param data
     */
    protected void sendResquest(String desc, byte[] data) {
        // Sends at once, not through the queue that ackRun drains.
        sendBleMessage(desc, data);
    }

    private static final byte[] deviceAddressBytes = new byte[]{0x16, 0x15,
            0x14, 0x13, 0x12, 0x11};

    // 加密
    public static byte[] encrypt(byte[] data) {
        ULog.i(TAG, "----encript--- before --data = "
                + BytesUtils.bytes2HexStr(data));
        // Two exact four-byte frames starting 0xab 0x02 are returned unchanged; the log messages
        // call them already-encrypted ACKs.
        if (((0xff & data[0]) == 0xab) && ((0xff & data[1]) == 0x02) && ((0xff & data[2]) == 0x9b) && ((0xff & data[3]) == 0x17) && (data.length == 4)) {
            ULog.i(TAG, "---加密遇到已经加过密的回应 历史数据 ACK 不需要加密了-");
            return data;
        }
        if (((0xff & data[0]) == 0xab) && ((0xff & data[1]) == 0x02) && ((0xff & data[2]) == 0xa3) && ((0xff & data[3]) == 0x16) && (data.length == 4)) {
            ULog.i(TAG, "---加密遇到已经加过密的回应 测量数据 ACK 不需要加密了-");
            return data;
        }

        // Only frames starting with 0xab are XORed, and only from index 3 on. In a 10-byte frame,
        // indices 3 to 8 use key entries 0 to 5 and index 9 wraps back to entry 0.
        if ((0xff & data[0]) == 0xab) {
            for (int i = 3, j = 0; i < data.length; i++, j++) {
                data[i] = (byte) (data[i] ^ deviceAddressBytes[j % 6]);
            }
        }
        ULog.i(TAG, "----encript-----" + "data = "
                + BytesUtils.bytes2HexStr(data));
        return data;
    }

    public void stop() {
        isStop = true;
    }

    /**
     * Unlike stop, this also empties the queue, so pending requests are dropped rather than sent.
     */
    public void release() {
        isStop = true;
        if (mRequests != null) {
            mRequests.clear();
        }
    }
}

/*
 * Builds byte commands for a Bluetooth LE band and writes them to one GATT characteristic, chosen
 * by a fixed UUID, on a BluetoothGatt that is shared statically and set through initBluetoothGatt.
 * Most public methods put an opcode in byte 0, pack their arguments into the following bytes and
 * pass the array to writeChara, which finds the matching characteristic and writes to it. Longer
 * payloads (APDU data, text, seven-day weather) are split into numbered frames. For text and
 * weather, the caller drives later frames through index arguments, while textData, isSendFD and
 * weatherInfo hold the state between calls. A wait on waitLock provides flow control: writeChara
 * clears bleResponded, waitForBleResponse blocks until unLock sets it, and the wait only happens
 * while the SettingSP preferences mark the device as connected.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.yc.pedometer.info.SevenDayWeatherInfo;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.DataEncoder;
import com.yc.pedometer.utils.GetFunctionList;
import com.yc.pedometer.utils.GlobalVariable;
import com.yc.pedometer.weather.GetWeather;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class WriteCommandToBLE {
    /**
     * Backed by the SettingSP file. It supplies the connection flag, unit flag, stored device
     * feature and cached weather, and it receives body data and the unit choice.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Static, so every instance writes through the same connection. initBluetoothGatt replaces it,
     * and while it is null each write returns without sending.
     */
    private static BluetoothGatt bluetoothGatt;
    private final String sendKeyTag = "sendKey";
    private Context context;
    /**
     * Created lazily by getInstance. Only the Context given on the first call is kept, and later
     * calls return the same object whatever context they pass.
     */
    private static WriteCommandToBLE instance = null;

    Handler handler = new Handler();
    private TimerTask timeoutTask;
    private Timer timeoutTimer;
    /**
     * Monitor shared by unLock and waitForBleResponse. Because it is static and reassigned in each
     * constructor, any extra instance built with new replaces the lock that the singleton waits
     * on.
     */
    private static WaitLock waitLock;
    /**
     * Cleared by writeChara just before every write and set by unLock. waitForBleResponse loops on
     * it, so a reply that arrives before the wait begins is not lost.
     */
    private volatile boolean bleResponded;
    /**
     * 20 * 1000 = 20000 milliseconds. This is the delay given to the WaitTimeoutTask scheduled at
     * the start of each wait.
     */
    private final int waitTimeoutMillis = 20 * 1000;
    /**
     * Opens the settings preferences and one Editor that later methods reuse. Instance field
     * initializers, including sendTextTag declared further down, run before this body, so the log
     * tag is already set.
     */
    public WriteCommandToBLE(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(GlobalVariable.SettingSP,Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        waitLock = new WaitLock();
        Log.i(sendTextTag,"WriteCommandToBLE");
    }
    /**
     * Returns the lazily created shared instance.
     */
    public static WriteCommandToBLE getInstance(Context context){
        if (instance == null){
            instance = new WriteCommandToBLE(context);
        }
        return instance;
    }
    /**
     * Called when the device replies. The timer is cancelled, the flag is set and waiters are
     * notified while holding the monitor, so a waiting thread cannot check the flag between these
     * steps and miss the wake-up.
     */
    public void unLock(){
        synchronized (waitLock) {
            cancelWaitTimeout();
            bleResponded = true;
            waitLock.notifyAll();
        }
    }
    /**
     * Blocks the calling thread until unLock sets bleResponded. It returns at once when the stored
     * "ble_connected" flag is false, which is also the default when the key is absent.
     */
    private void waitForBleResponse(){
        if (!preferences.getBoolean("ble_connected", false)) {
            return;
        }
        synchronized (waitLock) {
            try {
                // The timeout is scheduled inside the monitor before the loop, so a
                // WaitTimeoutTask exists for every wait that actually starts.
                scheduleWaitTimeout();
                // The while loop re-checks the flag after each wake-up. If unLock already ran
                // after the last write, the flag is true and no wait happens at all.
                while (!bleResponded) {
                    waitLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.i("WriteCharaToBLE", "wait  e=" + e);
            }
        }

    }
    /**
     * Creates a new daemon Timer (the true argument) for each wait, cancels the previous task, and
     * keeps both the new task and its timer so cancelWaitTimeout can stop them together.
     */
    private void scheduleWaitTimeout() {
       Timer t =new Timer(true);
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        timeoutTask = new WaitTimeoutTask(this, t);
        timeoutTimer = t;
        t.schedule(timeoutTask,waitTimeoutMillis);
    }

    /**
     * Only the task is null-checked. This is enough because scheduleWaitTimeout always assigns
     * timeoutTask and timeoutTimer together.
     */
    private void cancelWaitTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTimer.cancel();
        }
    }
    /**
     * Converts a hex string into bytes, two characters per byte.
     *
     * @param src
     * @return
     */
    public static byte[] hexString2Bytes(String src) {
        // Returns null for null input. The result has length / 2 bytes, so an odd-length string
        // loses its last character.
        byte[] ret;
        if (src != null) {

            int len = src.length() / 2;

            ret = new byte[len];

            // The default charset gives one byte per character for plain digits, so indexes i * 2
            // and i * 2 + 1 line up with the character pairs.
            byte[] tmp = src.getBytes();

            for (int i = 0; i < len; i++) {

                // Worked example: "95" gives uniteBytes('9', '5'), which is (9 << 4) ^ 5 = 0x95.
                ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);

            }
            return ret;
        }
        return null;
    }

    /**
     * Each character is parsed with Byte.decode as a one-character number, so only '0' to '9' are
     * accepted. A letter such as 'A' makes Byte.decode throw NumberFormatException.
     */
    private static byte uniteBytes(byte src0, byte src1) {
        byte _b0 = Byte.decode("" + new String(new byte[]{src0})).byteValue();

        // Moves the first digit into the high nibble. The cast to byte keeps values such as 9 << 4
        // = 144 as the bit pattern 0x90.
        _b0 = (byte) (_b0 << 4);

        byte _b1 = Byte.decode("" + new String(new byte[]{src1})).byteValue();

        // The high value has a zero low nibble and the second digit is 0 to 9, so the XOR works
        // like OR and joins the two nibbles.
        return (byte) (_b0 ^ _b1);

    }
    public void initBluetoothGatt(BluetoothGatt mbluetoothGatt){
        this.bluetoothGatt = mbluetoothGatt;
    }

    /**
     * Returns null before initBluetoothGatt has set a connection, and writeChara treats that as
     * "send nothing".
     */
    private List getGattServices() {
        if (bluetoothGatt == null) return null;
        return bluetoothGatt.getServices();
    }
    /**
     * Scans every service and characteristic and writes data to each characteristic whose UUID
     * string matches, so a device exposing the UUID twice would receive two writes. When there is
     * no GATT connection it returns silently, and bleResponded is then left unchanged.
     */
    public void writeChara(byte[] data) {
        List gattServices = getGattServices();
        if (gattServices == null) {
            return;
        }
        for (int i = 0; i < gattServices.size(); i++) {
            BluetoothGattService bluetoothGattService = (BluetoothGattService) gattServices.get(i);
            int characteristicCount = bluetoothGattService.getCharacteristics().size();
            for (int j = 0; j < characteristicCount; j++) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = ((BluetoothGattService) gattServices.get(i)).getCharacteristics().get(j);
                // UUID.fromString followed by toString produces the lowercase canonical form,
                // which is then compared with the characteristic UUID's own toString.
                String currentUuid = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb").toString();
                if (bluetoothGattCharacteristic.getUuid().toString().equals(currentUuid)) {
                    StringBuilder stringBuilder;
                    // Cleared before the write, so a later waitForBleResponse waits for a reply to
                    // this frame and not for an earlier one.
                    bleResponded = false;
                    // The value must be stored on the characteristic object first, because
                    // writeCharacteristic sends whatever value the characteristic currently holds.
                    bluetoothGattCharacteristic.setValue(data);
                    writeCharacteristic(bluetoothGattCharacteristic);
                    // For null or empty data the builder stays null, and the log line shows
                    // "null".
                    if (data != null && data.length > 0) {
                        stringBuilder = new StringBuilder(data.length);
                        for (byte byteChar : data) {
                            stringBuilder.append(String.format("", Byte.valueOf(byteChar)));
                        }
                    } else {
                        stringBuilder = null;
                    }
                    Log.i(sendTextTag,"writeChara APK--->BLE = " + stringBuilder);
                }
            }

        }


    }

    /**
     * Logs the boolean from BluetoothGatt.writeCharacteristic, which reports whether the write was
     * started, not whether the device accepted it.
     */
    private void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        String resulrStr;
        BluetoothGatt bluetoothGatt = this.bluetoothGatt;
        if (bluetoothGatt == null) {
            resulrStr = "BluetoothAdapter not initialized";
        } else {
            resulrStr = "----------->writeCharacteristic result =" + bluetoothGatt.writeCharacteristic(characteristic);
        }
        Log.w("WriteCharaToBLE", resulrStr);

    }

    /**
     * Two-byte terminator 0xc6 0xfd. Its first byte matches the opcode of the frames sent by
     * sendTextSectionKey6.
     */
    private void sendTextEnd6() {
        byte[] data = {(byte) 0xc6, (byte) 0xfd};
        writeChara(data);
        String datastr = null;
        if (data.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("", Byte.valueOf(byteChar)));
                datastr = stringBuilder + "";
            }
        }
        Log.i("sendTextKey", datastr + "");
    }

    /**
     * Two-byte terminator 0xc5 0xfd, which closes a sequence of 0xc5 frames sent by
     * sendTextSectionKey.
     */
    private void sendTextEnd() {
        byte[] data = {(byte) 0xc5, (byte) 0Xfd};
        writeChara(data);
        if (data.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("", Byte.valueOf(byteChar)));
            }
        }
    }

    // Splits the APDU into 17-byte frames and waits for the device after every 12 frames.
    public void sendAPDUToBLE(byte[] data) {
        // Each full frame is 20 bytes: a length byte 0x14 (20), 0x06, the frame index, then 17
        // payload bytes. Example: a 40-byte APDU gives sectionCount 2 and remainder 6, so frames 0
        // and 1 carry 20 bytes each and a final 9-byte frame has header 0x09 0x06 0x02. Empty data
        // sends no frames and goes straight to the pause and sendFD.
        int apduLength = data.length;
        int sectionNum = 17;
        int remainder = apduLength % sectionNum;
        int sectionCount = apduLength / sectionNum;
        int num = 0;
        for (int i = 0; i < sectionCount; i++) {
            num = i;
            byte[] byteData = new byte[20];
            byteData[0] = (byte) 0x14;
            byteData[1] = (byte) 0x06;
            // Only the low 8 bits of the index are sent, so from 256 full frames (4352 bytes) on
            // the index values start repeating.
            byteData[2] = (byte) (num & 0xff);
            for (int j = sectionNum * num; j < sectionNum * num + sectionNum; j++) {
                byteData[j - sectionNum * num + 3] = data[j];
            }
            writeChara(byteData);
            if (byteData.length > 0) {
                StringBuilder stringBuilder = new StringBuilder(byteData.length);
                for (byte byteChar : byteData) {
                    stringBuilder.append(String.format("", Byte.valueOf(byteChar)));
                }
            }
            int threshold = 11;
            // With threshold 11 the test holds for i = 11, 23, 35 and so on, which is after every
            // twelfth frame. Each of those frames has just cleared bleResponded, so the loop
            // pauses until unLock.
            if (i % (threshold + 1) == threshold) {
                waitForBleResponse();
            }
        }

        // The last, shorter frame puts its own total length (remainder + 3) in byte 0 and uses
        // sectionCount as its index, continuing the numbering of the full frames.
        if (remainder != 0) {
            byte[] byteData = new byte[remainder + 3];
            byteData[0] = (byte) ((remainder + 3) & 0xff);
            byteData[1] = (byte) 0x06;
            byteData[2] = (byte) (sectionCount & 0xff);

            int offset = sectionNum * sectionCount;
            for (int j = offset + 0; j < data.length; j++) {
                byteData[j - offset + 3] = data[j];
            }
            writeChara(byteData);

        }
        try {
            // A 20 ms pause on the calling thread comes before the 0x82 frame. An interruption is
            // only logged, and sending continues.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // sendFD writes 0x82 and then waits for unLock, so this method does not return until the
        // device replies while it is connected.
        sendFD();
    }

    /**
     * Reset to 0 by sendTextToBle and sendTextToBle6 before section 0 is sent. Nothing in this
     * class increments it, so later sections depend on the index passed to the section methods.
     */
    public int NOsection = 0;
    /**
     * The encoded text packet. While it is null both section methods return at once.
     */
    private byte[] textData = null;
    /**
     * When true, the next call with an index at or past the last full frame sends the terminator
     * frame instead of data.
     */
    public boolean isSendFD = false;

    /**
     * Sends one step of textData, capped at 32 bytes, in 18-byte sections with header 0xc6 and the
     * index. Example for 32 bytes: sectionCount 1 and remainder 14. Index 0 sends a 20-byte frame
     * with bytes 0 to 17. Index 1 sends a 16-byte frame with bytes 18 to 31 and sets isSendFD.
     * Index 2 sends 0xc6 0xfd.
     */
    public void sendTextSectionKey6(int index) {
        if (textData == null) {
            return;
        }
        // Starting again at index 0 clears a flag left over from an earlier message, so the
        // terminator is not sent early.
        if (index == 0) {
            isSendFD = false;
        }
        byte[] body_bytes = textData;
        int bytesLength = body_bytes.length;
        if (bytesLength > 32) {
            bytesLength = 32;
        }
        int sectionNum = 18;
        int remainder = bytesLength % sectionNum;
        int sectionCount = bytesLength / sectionNum;
        Log.i("sendTextKey", "length=" + bytesLength + ",sendCount =" + sectionCount + "，lastCount = " + remainder);
        int j = 0;
        if (index < sectionCount) {
            byte[] byteData = new byte[20];
            byteData[0] = (byte) 0xc6;
            byteData[1] = (byte) (index & 0xff);
            for (j = sectionNum * index; j < sectionNum * index + sectionNum; j++) {
                byteData[j - sectionNum * index + 2] = body_bytes[j];
            }
            writeChara(byteData);
            // With no remainder there is no short frame, so the flag is set here and the next
            // index goes straight to the terminator. Example: 18 bytes sends one full frame at
            // index 0 and 0xc6 0xfd at index 1.
            if (remainder == 0) {
                isSendFD = true;
            }
            String datastr = null;
            if (byteData.length > 0) {
                StringBuilder stringBuilder = new StringBuilder(byteData.length);
                for (byte byteChar : byteData) {
                    stringBuilder.append(String.format("", Byte.valueOf(byteChar)));
                    datastr = stringBuilder + "";
                }
            }
            Log.i("sendTextKey", datastr + "" + index);
        } else {
            if (isSendFD) {
                isSendFD = false;
                sendTextEnd6();
            } else {
                // When isSendFD is false and remainder is 0, this step writes nothing and only
                // arms the terminator for the next call.
                if (remainder != 0) {
                    byte[] byteData = new byte[remainder + 2];
                    byteData[0] = (byte) 0xc6;
                    byteData[1] = (byte) (index & 0xff);
                    // The loop starts at sectionNum * index. This equals the first leftover byte
                    // only when index equals sectionCount. For a larger index the loop does not
                    // run, and the frame holds just the header followed by zeros.
                    for (j = 0 + sectionNum * index; j < bytesLength; j++) {
                        byteData[j - sectionNum * index + 2] = body_bytes[j];
                    }
                    writeChara(byteData);
                    String datastr = null;
                    if (byteData.length > 0) {
                        StringBuilder stringBuilder = new StringBuilder(byteData.length);
                        for (byte byteChar : byteData) {
                            stringBuilder.append(String.format("", Byte.valueOf(byteChar)));
                            datastr = stringBuilder + "";
                        }
                    }
                    Log.i("sendTextKey", datastr + "");
                }
            }
            // Set after every out-of-range index, including right after the terminator, so one
            // more call would send the terminator again.
            isSendFD = true;
        }
    }
    /**
     * Seven-day forecast kept by syncWeatherToBLEForXiaoYang, so the later section calls can build
     * their frames from it.
     */
    SevenDayWeatherInfo weatherInfo = null;
    public int NOsectionForWeather = 0;

    /**
     * Same stepping as sendTextSectionKey6, but with opcode 0xc5 and a 142-byte cap. Example for
     * 142 bytes: sectionCount 7 (126 bytes) and remainder 16. Indexes 0 to 6 send full 20-byte
     * frames, index 7 sends an 18-byte frame with bytes 126 to 141, and index 8 sends 0xc5 0xfd.
     */
    public void sendTextSectionKey(int index) {
        Log.i(sendTextTag, "sendTextSectionKey  textData =" + textData+ "" + isSendFD + "" + index);
        if (textData == null) {
            return;
        }
        if (index == 0) {
            isSendFD = false;
        }
        byte[] body_bytes = textData;
        int bytesLength = body_bytes.length;
        Log.i(sendTextTag, "sendTextSectionKey  length =" + bytesLength);
        if (bytesLength > 142) {
            bytesLength = 142;
        }
        int sectionNum = 18;
        int remainder = bytesLength % sectionNum;
        int sectionCount = bytesLength / sectionNum;
        Log.i(sendTextTag, "length=" + bytesLength + ",sendCount =" + sectionCount + "，lastCount = " + remainder);
        int j = 0;
        if (index < sectionCount) {
            byte[] byteData = new byte[sectionNum + 2];
            byteData[0] = (byte) 0xc5;
            byteData[1] = (byte) (index & 0xff);
            for (j = sectionNum * index; j < sectionNum * index + sectionNum; j++) {
                byteData[j - sectionNum * index + 2] = body_bytes[j];
            }
            writeChara(byteData);
            if (remainder == 0) {
                isSendFD = true;
            }
            if (byteData.length > 0) {
                StringBuilder stringBuilder = new StringBuilder(byteData.length);
                for (byte byteChar : byteData) {
                    stringBuilder.append(String.format("", Byte.valueOf(byteChar)));
                }
            }
        } else {
            Log.i("sendTextKey", "" + isSendFD);
            if (isSendFD) {
                // The terminator is written before the flag is cleared, and the flag is then set
                // again by the statement after this branch.
                sendTextEnd();
                isSendFD = false;
            } else {
                if (remainder != 0) {
                    byte[] byteData = new byte[remainder + 2];
                    byteData[0] = (byte) 0xc5;
                    byteData[1] = (byte) (index & 0xff);
                    for (j = 0 + sectionNum * index; j < bytesLength; j++) {
                        byteData[j - sectionNum * index + 2] = body_bytes[j];
                    }
                    writeChara(byteData);
                    if (byteData.length > 0) {
                        StringBuilder stringBuilder = new StringBuilder(byteData.length);
                        for (byte byteChar : byteData) {
                            stringBuilder.append(String.format("", Byte.valueOf(byteChar)));
                        }
                    }
                }
            }
            isSendFD = true;
        }
    }

    /**
     * Encodes body and sends its first section at once, and the caller requests later sections
     * with sendTextSectionKey6. A null or empty body is replaced by "unkown". Feature 4 from
     * GetFunctionList chooses between encodeUnicode and the byte-based encoding.
     */
    public void sendTextToBle6(String body, int packetIndex) {
        Log.i("sendTextKey", "sendTextKey6 body =" + body);
        if (body == null || body.equals("")) {
            body = "unkown";
        }

        Log.d("sendTextKey", "" + body);
        byte[] packetBytes = null;

        DataEncoder dataEncoder = DataEncoder.getInstance();
        String dataString = null;

        boolean isSupportFont = GetFunctionList.isSupportFunction(context, 4);

        if (isSupportFont) {
            dataString = dataEncoder.encodeUnicode(body);
        } else {
            byte[] body_bytes = null;
            try {
                body_bytes = body.getBytes("");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dataString = dataEncoder.bytesToString(body_bytes);
        }
        packetBytes = dataEncoder.toTextPacket6(dataString, packetIndex);

        Log.i("sendTextKey", "body =" + body + "，dataString = " + dataString + ",data =" + packetBytes);
        // A null packet from toTextPacket6 leaves textData and the counters from any earlier
        // message unchanged.
        if (packetBytes != null) {
            // Stores the packet and resets the step state before section 0, so the section method
            // works from the new packet.
            textData = packetBytes;
            NOsection = 0;
            isSendFD = false;
            sendTextSectionKey6(NOsection);
        }
    }
    /**
     * Log tag used by the constructor and the text methods.
     */
    private final String sendTextTag ="sendTextKey";
    /**
     * Works like sendTextToBle6 but calls toTextPacket, which feeds sendTextSectionKey and its
     * 142-byte cap. Unlike the 6 variant, it does not replace a null or empty body with a default.
     */
    public void sendTextToBle(String body, int packetIndex) {
        Log.i(sendTextTag, "sendTextKey body =" + body);
        byte[] packetBytes = null;
        DataEncoder dataEncoder = DataEncoder.getInstance();
        String dataString = null;

        boolean isSupportFont = GetFunctionList.isSupportFunction(context, 4);

        if (isSupportFont) {
            dataString = dataEncoder.encodeUnicode(body);
        } else {
            byte[] body_bytes = null;
            try {
                body_bytes = body.getBytes("");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dataString = dataEncoder.bytesToString(body_bytes);
        }
        packetBytes = dataEncoder.toTextPacket(dataString, packetIndex);

        Log.i(sendTextTag, "body =" + body + "，dataString = " + dataString + ",data =" + packetBytes);
        if (packetBytes != null) {
            textData = packetBytes;
            NOsection = 0;
            isSendFD = false;
            sendTextSectionKey(NOsection);
        }
    }

    /**
     * Builds a GetWeather for the city and calls start on it. This method does not write anything
     * to the device itself.
     */
    public void syncWeatherToBLE(Context context, String cityName) {
        GetWeather getWeather = new GetWeather(cityName, context);
        getWeather.start();
    }

    /**
     * Sign-magnitude encoding: a negative value keeps its magnitude and gets bit 7 set. Example:
     * -5 becomes 5 | 0x80 = 0x85 (133), while 20 stays 20. A magnitude of 128 or more overlaps the
     * sign bit once it is masked to a byte.
     */
    private int encodeSignedByte(int signedValue) {
        if (signedValue < 0) {
            return Math.abs(signedValue) | 0x80;
        }
        return signedValue;
    }

    // Maps a weather condition code to the device's weather type.
    private int weatherCodeValue(String weatherCode) {
        int value = 1;
        if (weatherCode != null && weatherCode.length() > 0) {
            if (weatherCode.contains("100")) {
                value = 1;
            } else if (weatherCode.contains("101") || weatherCode.contains("102") || weatherCode.contains("103")) {
                value = 2;
            } else if (weatherCode.contains("104")) {
                value = 3;
            } else if (weatherCode.contains("300") || weatherCode.contains("301")) {
                value = 4;
            } else if ((weatherCode.contains("302") || weatherCode.contains("303") || weatherCode.contains("304"))) {
                value = 5;
            } else if ((weatherCode.contains("404") || weatherCode.contains("405") || weatherCode.contains("406"))) {
                value = 6;
            } else if ((weatherCode.contains("305") || weatherCode.contains("309"))) {
                value = 7;
            } else if ((weatherCode.contains("306") || weatherCode.contains("307") || weatherCode.contains("308")
                    || weatherCode.contains("310") || weatherCode.contains("311") || weatherCode.contains("312")
                    || weatherCode.contains("313"))) {
                value = 8;
            } else if ((weatherCode.contains("400") || weatherCode.contains("401") || weatherCode.contains("402")
                    || weatherCode.contains("403") || weatherCode.contains("407"))) {
                value = 9;
            } else if ((weatherCode.contains("503") || weatherCode.contains("504") || weatherCode.contains("507") || weatherCode.contains("508"))) {
                value = 10;
            } else if ((weatherCode.contains("500") || weatherCode.contains("501") || weatherCode.contains("502"))) {
                value = 11;
            } else if ((weatherCode.contains("200") || weatherCode.contains("201") || weatherCode.contains("202")
                    || weatherCode.contains("203") || weatherCode.contains("204") || weatherCode.contains("205")
                    || weatherCode.contains("206") || weatherCode.contains("207") || weatherCode.contains("208")
                    || weatherCode.contains("209") || weatherCode.contains("210") || weatherCode.contains("211")
                    || weatherCode.contains("212") || weatherCode.contains("213"))) {
                value = 12;
            }
        }
        return value;
    }


    /**
     * Sends section 1 of the three-part 0xcb forecast and stores weatherInfo so
     * syncWeatherToBLESecondSectionForXiaoYang(1) and (2) can send days 2 to 7. Bytes: 0xcb, 1,
     * weather type, 0, then current, max and min temperatures in sign-magnitude, PM2.5 and AQI as
     * big-endian 16-bit values, and up to 8 city bytes. A null weatherInfo throws
     * NullPointerException at the first getter.
     */
    public void syncWeatherToBLEForXiaoYang(SevenDayWeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
        NOsectionForWeather = 0;

        String todayWeather = weatherInfo.getTodayWeatherCode();
        int todayTmpCurrent = weatherInfo.getTodayTmpCurrent();
        int todayTmpMax = weatherInfo.getTodayTmpMax();
        int todayTmpMin = weatherInfo.getTodayTmpMin();
        int todayPM25 = weatherInfo.getTodayPm25();
        int todayAqi = weatherInfo.getTodayAqi();
        String todayCity = weatherInfo.getCityName();

        int todayWeatherValue = weatherCodeValue(todayWeather);
        int todayCurrentTmpValue = encodeSignedByte(todayTmpCurrent);
        int todayTmpMaxValue = encodeSignedByte(todayTmpMax);
        int todayTmpMinValue = encodeSignedByte(todayTmpMin);
        int todayPM25Value = todayPM25;
        int todayAqiValue = todayAqi;
        byte cmdbytes[] = new byte[19];
        cmdbytes[0] = (byte) 0xcb;
        cmdbytes[1] = (byte) 1;
        cmdbytes[2] = (byte) (todayWeatherValue & 0xff);

        cmdbytes[3] = (byte) 0;
        cmdbytes[4] = (byte) (todayCurrentTmpValue & 0xff);
        cmdbytes[5] = (byte) (todayTmpMaxValue & 0xff);
        cmdbytes[6] = (byte) (todayTmpMinValue & 0xff);
        // Only the low 16 bits are sent, high byte first. Example: PM2.5 of 300 = 0x012C gives
        // bytes 0x01 and 0x2C.
        cmdbytes[7] = (byte) ((todayPM25Value & 0xFF00) >> 8);
        cmdbytes[8] = (byte) (todayPM25Value & 0xFF);
        cmdbytes[9] = (byte) ((todayAqiValue & 0xFF00) >> 8);
        cmdbytes[10] = (byte) (todayAqiValue & 0xFF);
        String cityName = todayCity;
        byte[] cna_bytes = null;
        try {
            cna_bytes = cityName.getBytes("");
            if (cna_bytes != null) {
                String cityName_bytes = DataEncoder.getInstance().bytesToString(cna_bytes);
                byte[] bytes_city = DataEncoder.getInstance().toPacketBytes(cityName_bytes, 1);
                // City bytes longer than 8 are cut to the first 8, and shorter ones leave the
                // remaining slots of the 19-byte frame as zeros.
                if (bytes_city != null && bytes_city.length > 0) {
                    int bytelength = bytes_city.length;
                    if (bytelength > 8) {
                        for (int i = 0; i < 8; i++) {
                            cmdbytes[11 + i] = bytes_city[i];
                        }
                    } else {
                        for (int i = 0; i < bytelength; i++) {
                            cmdbytes[11 + i] = bytes_city[i];
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        writeChara(cmdbytes);
    }

    /**
     * Returns without writing when no forecast has been stored. Section 1 sends days 2 to 5 with
     * header 0xcb 0x02, section 2 sends days 6 and 7 with header 0xcb 0x03, and any other section
     * value sends nothing.
     */
    public void syncWeatherToBLESecondSectionForXiaoYang(int section) {
        if (weatherInfo == null) {
            return;
        }

        if (section == 1) {
            String twothWeather = weatherInfo.getSecondDayWeatherCode();
            int twoTmpMax = weatherInfo.getSecondDayTmpMax();
            int twoTmpMin = weatherInfo.getSecondDayTmpMin();

            String threeWeather = weatherInfo.getThirdDayWeatherCode();
            int threeTmpMax = weatherInfo.getThirdDayTmpMax();
            int threeTmpMin = weatherInfo.getThirdDayTmpMin();

            String fourWeather = weatherInfo.getFourthDayWeatherCode();
            int fourTmpMax = weatherInfo.getFourthDayTmpMax();
            int fourTmpMin = weatherInfo.getFourthDayTmpMin();

            String fiveWeather = weatherInfo.getFifthDayWeatherCode();
            int fiveTmpMax = weatherInfo.getFifthDayTmpMax();
            int fiveTmpMin = weatherInfo.getFifthDayTmpMin();

            int twoWeatherValue = weatherCodeValue(twothWeather);
            int twoTmpMaxValue = encodeSignedByte(twoTmpMax);
            int twoTmpMinValue = encodeSignedByte(twoTmpMin);

            int threeWeatherValue = weatherCodeValue(threeWeather);
            int threeTmpMaxValue = encodeSignedByte(threeTmpMax);
            int threeTmpMinValue = encodeSignedByte(threeTmpMin);

            int fourWeatherValue = weatherCodeValue(fourWeather);
            int fourTmpMaxValue = encodeSignedByte(fourTmpMax);
            int fourTmpMinValue = encodeSignedByte(fourTmpMin);

            int fiveWeatherValue = weatherCodeValue(fiveWeather);
            int fiveTmpMaxValue = encodeSignedByte(fiveTmpMax);
            int fiveTmpMinValue = encodeSignedByte(fiveTmpMin);

            // 18 bytes: a 2-byte header followed by four 4-byte day blocks (weather type, 0, max,
            // min). Day n starts at byte 2 + 4 * (n - 2).
            byte cmdbytes[] = new byte[18];
            cmdbytes[0] = (byte) 0xcb;
            cmdbytes[1] = (byte) 2;
            cmdbytes[2] = (byte) (twoWeatherValue & 0xff);
            cmdbytes[3] = (byte) 0;
            cmdbytes[4] = (byte) (twoTmpMaxValue & 0xff);
            cmdbytes[5] = (byte) (twoTmpMinValue & 0xff);

            cmdbytes[6] = (byte) (threeWeatherValue & 0xff);
            cmdbytes[7] = (byte) 0;
            cmdbytes[8] = (byte) (threeTmpMaxValue & 0xff);
            cmdbytes[9] = (byte) (threeTmpMinValue & 0xff);

            cmdbytes[10] = (byte) (fourWeatherValue & 0xff);
            cmdbytes[11] = (byte) 0;
            cmdbytes[12] = (byte) (fourTmpMaxValue & 0xff);
            cmdbytes[13] = (byte) (fourTmpMinValue & 0xff);

            cmdbytes[14] = (byte) (fiveWeatherValue & 0xff);
            cmdbytes[15] = (byte) 0;
            cmdbytes[16] = (byte) (fiveTmpMaxValue & 0xff);
            cmdbytes[17] = (byte) (fiveTmpMinValue & 0xff);

            writeChara(cmdbytes);
        } else if (section == 2) {
            String sixthWeather = weatherInfo.getSixthDayWeatherCode();
            int sixthTmpMax = weatherInfo.getSixthDayTmpMax();
            int sixthTmpMin = weatherInfo.getSixthDayTmpMin();

            String seventhWeather = weatherInfo.getSeventhDayWeatherCode();
            int seventhTmpMax = weatherInfo.getSeventhDayTmpMax();
            int seventhTmpMin = weatherInfo.getSeventhDayTmpMin();


            int sixthWeatherValue = weatherCodeValue(sixthWeather);
            int sixthTmpMaxValue = encodeSignedByte(sixthTmpMax);
            int sixthTmpMinValue = encodeSignedByte(sixthTmpMin);

            int seventhWeatherValue = weatherCodeValue(seventhWeather);
            int seventhTmpMaxValue = encodeSignedByte(seventhTmpMax);
            int seventhTmpMinValue = encodeSignedByte(seventhTmpMin);

            // 10 bytes: a header followed by two 4-byte blocks laid out like those of section 1.
            byte cmdbytes[] = new byte[10];
            cmdbytes[0] = (byte) 0xcb;
            cmdbytes[1] = (byte) 3;
            cmdbytes[2] = (byte) (sixthWeatherValue & 0xff);
            cmdbytes[3] = (byte) 0;
            cmdbytes[4] = (byte) (sixthTmpMaxValue & 0xff);
            cmdbytes[5] = (byte) (sixthTmpMinValue & 0xff);

            cmdbytes[6] = (byte) (seventhWeatherValue & 0xff);
            cmdbytes[7] = (byte) 0;
            cmdbytes[8] = (byte) (seventhTmpMaxValue & 0xff);
            cmdbytes[9] = (byte) (seventhTmpMinValue & 0xff);
            writeChara(cmdbytes);
        }
    }

    /**
     * Defaults to metric when the key has never been written. The two-argument
     * sendUnitAndHourFormatToBLE keeps this value up to date.
     */
    private boolean isMetricUnit() {
        return preferences.getBoolean("is_metric_unit_sp", true);
    }

    /**
     * The string form of encodeSignedByte. Null or empty gives 0, and "-3" gives 3 | 0x80 = 131.
     * Text that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    private int parseSignedByte(String string) {
        int value = 0;
        if (string != null && string.length() > 0) {
            value = Integer.valueOf(string).intValue();
            if (value < 0) {
                value = Math.abs(value) | 0x80;
            }
        }
        return value;
    }
    /**
     * Sends the phone's local time as 0xa3, year high byte, year low byte, month, day, hour,
     * minute and second.
     */
    public void syncBLETime(){

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get a month from 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String secval = second + "";
        String minval = minute + "";
        String hourval = hour + "";
        String dayval = day + "";
        String monthval = month + "";
        String yearval = year + "";


        // Zero-padding gives every field a fixed width, so the substring offsets used below line
        // up. Example: 9:05:03 becomes "090503", which is read back as 9, 5 and 3. A four-digit
        // year is assumed for the first slice.
        if (second < 10) {
            secval = "0" + second;
        }

        if (minute < 10) {
            minval = "0" + minute;
        }

        if (hour < 10) {
            hourval = "0" + hour;
        }

        if (day < 10) {
            dayval = "0" + day;
        }

        if (month < 10) {
            monthval = "0" + month;
        }

        String timeStr = yearval + monthval +
                dayval + hourval + minval + secval;

        int yearInt = Integer.valueOf(timeStr.substring(0, 4));
        int monthInt = Integer.valueOf(timeStr.substring(4,
                6));
        int dayInt = Integer.valueOf(timeStr.substring(6,
                8));
        int hourInt = Integer.valueOf(timeStr.substring(8,
                10));
        int minuteInt = Integer.valueOf(timeStr.substring(10,
                12));
        int secondInt = Integer.valueOf(timeStr.substring(12,
                14));
        byte[] sdata = new byte[8];
        sdata[0] = (byte) 0xa3;
        // The year is sent high byte first, in index 1, with the low byte in index 2.
        sdata[2] = (byte) (yearInt & 0xff);
        sdata[1] = (byte) ((yearInt & 0xff00) >> 8);
        sdata[3] = (byte) monthInt;
        sdata[4] = (byte) dayInt;
        sdata[5] = (byte) hourInt;
        sdata[6] = (byte) minuteInt;
        sdata[7] = (byte) secondInt;
        writeChara(sdata);
    }
    /**
     * Step length is height * 0.418 truncated to an int, so a height of 170 gives 71. Height,
     * weight and step length are committed to preferences as strings before the 12-byte 0xA9 frame
     * is written.
     */
    public void sendStepLenAndWeightToBLE( int height, int weight, int sex, int sleepThreshold, boolean informationIstrue, boolean isAutoStep,int age) {
        int steplen = (int) (height * 0.418);
        String stepLenStr = steplen + "";
        String weightStr = weight + "";
        preferencesEditor.putString("personage_height", height+"");
        preferencesEditor.putString("body_weight", weight+"");
        preferencesEditor.putString("step_length", (int) (height * 0.418)+"");
        preferencesEditor.commit();
        // Left-pads to four digits so that substring(0, 4) works. A value with more than four
        // digits keeps only its first four, so a weight of 12345 is sent as 1234.
        switch (stepLenStr.length()) {
            case 0:
                stepLenStr = "0000";
                break;
            case 1:
                stepLenStr = "000" + stepLenStr;
                break;
            case 2:
                stepLenStr = "00" + stepLenStr;
                break;
            case 3:
                stepLenStr = "0" + stepLenStr;
                break;
            case 4:
                break;
            default:
                break;
        }

        switch (weightStr.length()) {
            case 0:
                weightStr = "0000";
                break;
            case 1:
                weightStr = "000" + weightStr;
                break;
            case 2:
                weightStr = "00" + weightStr;
                break;
            case 3:
                weightStr = "0" + weightStr;
                break;
            case 4:
                break;
            default:
                break;
        }
        int steplenInt = Integer.valueOf(stepLenStr.substring(0, 4));
        int weightInt = Integer.valueOf(weightStr.substring(0, 4));
        byte[] sdata = new byte[12];
        sdata[0] = (byte) 0xA9;
        sdata[2] = (byte) (steplenInt & 0xff);
        sdata[1] = (byte) ((steplenInt & 0xff00) >> 8);
        sdata[4] = (byte) (weightInt & 0xff);
        sdata[3] = (byte) ((weightInt & 0xff00) >> 8);
        sdata[5] = (byte) (sex & 0xff);
        // The threshold is sent as 32 bits, big-endian, in bytes 6 to 9. The arithmetic shift of a
        // negative masked value does not matter, because the byte cast keeps only the low 8 bits.
        sdata[9] = (byte) (sleepThreshold & 0xff);
        sdata[8] = (byte) ((sleepThreshold & 0xff00) >> 8);
        sdata[7] = (byte) ((sleepThreshold & 0x0000ff0000) >> 16);
        sdata[6] = (byte) ((sleepThreshold & 0xff000000) >> 24);
        if (informationIstrue) {
            sdata[10] = 1;
        } else {
            sdata[10] = 0;
        }
        // Byte 11 carries the age when isAutoStep is true and 255 otherwise.
        if (isAutoStep){
            sdata[11] = (byte) age;
        } else {
            sdata[11] = (byte) 255;
        }

        writeChara(sdata);
    }

    /**
     * 0xde frame. dialMode 1 and 255 are passed through and every other value becomes 0. For the
     * hand byte, 1, 2 and 255 are passed through and every other value becomes 0.
     */
    public void  controlDialSwitchAandLeftRightHand(int dialMode,int rightHandLeftHand) {
        byte[] data = new byte[3];
        data[0] = (byte) 0xde;
        if (dialMode == 1) {
            data[1] = (byte) 1;
        } else if (dialMode == 255) {
            data[1] = (byte) 0xff;
        } else {
            data[1] = (byte) 0;
        }
        if (rightHandLeftHand == 1) {
            data[2] = (byte) 1;
        } else if (rightHandLeftHand == 2) {
            data[2] = (byte) 2;
        } else if (rightHandLeftHand == 255) {
            data[2] = (byte) 0xff;
        }  else {
            data[2] = (byte) 0;
        }
        writeChara(data);
    }
    /**
     * For a switchmode other than 1 or 2, the 0xb8 command is still written, with a second byte of
     * 0.
     */
    public void  openOrCloseSwimMode(int switchmode){
        byte[] data = new byte[2];
        data[0] = (byte)0xb8;
        if (switchmode == 1){
            data[1] = 0x01;
        }else if (switchmode == 2){
            data[1] = 0x02;
        }
        writeChara(data);
    }
    /**
     * Same rule as the swim command, using opcode 0xbc.
     */
    public void  openOrCloseSkipMode(int switchmode){
        byte[] data = new byte[2];
        data[0] = (byte)0xbc;
        if (switchmode == 1){
            data[1] = 0X01;
        }else if (switchmode == 2){
            data[1] = 0x02;
        }
        writeChara(data);
    }
    /**
     * Byte 1 is 0x01 when isOpen is true and 0x03 when it is false.
     */
    public void NotifyBLECameraOpenOrNot(boolean isOpen) {
        byte[] data = new byte[2];
        data[0] = (byte) 0xc4;
        if (isOpen) {
            data[1] = 0x01;
        } else {
            data[1] = (byte) 0x03;
        }
        writeChara(data);
    }

    /**
     * 0xd1 0x0a followed by a 1 or 0 flag.
     */
    public void isOpenBandFindPhoneMode(boolean isOpen) {
        byte[] data = new byte[3];
        data[0] = (byte) 0xd1;
        data[1] = (byte) 0x0a;
        if (isOpen) {
            data[2] = 0x01;
        } else {
            data[2] = 0x00;
        }
        writeChara(data);
    }

    /**
     * A one-byte opcode 0x80. closeBLEchannel sends 0x81 the same way.
     */
    public void openBLEchannel() {
        byte[] data = new byte[]{(byte) 0x80};
        writeChara(data);
    }

    public void closeBLEchannel() {
        byte[] data = new byte[]{(byte) 0x81};
        writeChara(data);
    }


    /**
     * Writes 0x82 and then blocks in waitForBleResponse. While the device is marked connected,
     * this call holds the calling thread until unLock runs.
     */
    public void sendFD() {

        byte[] data = {(byte) 0x82};

        writeChara(data);

        if (data.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("", Byte.valueOf(byteChar)));
            }
        }
        waitForBleResponse();
    }

    /**
     * 0x83 followed by the low byte of type. sendSmsCommand uses the same layout with 0x85.
     */
    public void sendIncallCommand(int type) {
        byte[] data = new byte[]{(byte) 0x83, (byte) (type & 0xff)};
        writeChara(data);
    }

    public void sendOffHookCommand() {
        byte[] data = new byte[]{(byte) 0x84};
        writeChara(data);
    }

    public void sendSmsCommand(int type) {

        byte[] data = new byte[]{(byte) 0x85, (byte) (type & 0xff)};
        writeChara(data);
    }

    public void sendStopVibrationCommand() {
        byte[] data = new byte[]{(byte) 0x86};
        writeChara(data);
    }

    public void sendCalibratTimeoutToBLE() {
        byte[] data = new byte[]{(byte) 0x87};
        writeChara(data);
    }


    /**
     * Sends the whole name packet in one write, with no section stepping. A null or empty name is
     * replaced by "unkown", and the encoding is chosen by feature 4, as it is for text.
     */
    public void sendNameToBLE(String name) {
        if (name == null || name.equals("")) {
            name = "unkown";
        }
        String dataString = null;
        DataEncoder dataEncoder = DataEncoder.getInstance();
        byte[] packetBytes = null;

        boolean isSupportFont = GetFunctionList.isSupportFunction(context, 4);

        if (isSupportFont) {
            Log.d("test", "");
            dataString = dataEncoder.encodeUnicode(name);
        } else {
            Log.d("caicai", "" + name);
            Log.d("test", "不支持全字库");
            byte[] body_bytes = null;
            try {
                body_bytes = name.getBytes("");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dataString = dataEncoder.bytesToString(body_bytes);
        }
        // Packet index 1 is fixed here. A null packet means nothing is written.
        packetBytes = dataEncoder.toPacketBytes(dataString, 1);
        if (packetBytes != null) {

            writeChara(packetBytes);
        }
    }

    /**
     * A null or empty number is replaced by a fixed default. The number is shortened by
     * formatPhoneNumber, encoded with encodeNumber and sent as a single packet.
     */
    public void sendNumberToBLE(String number, int packetIndex) {
        if (number == null || number.equals("")) {
            number = "10086";
        }
        Log.i("sendNumberKey", "number前 = " + number);
        String localNumber = formatPhoneNumber(number);
        Log.i("sendNumberKey", "number后 = " + localNumber);
        DataEncoder dataEncoder = DataEncoder.getInstance();
        byte[] packetBytes = dataEncoder.toPacketBytes(dataEncoder.encodeNumber(localNumber), packetIndex);
        if (packetBytes != null) {
            writeChara(packetBytes);
        }
    }

    // Strips the international prefix from long numbers depending on the SIM country.
    private String formatPhoneNumber(String number) {
        String result = number;
        int length = number.length();
        Log.i("sendNumberKey", "length = " + length);
        if (length < 12) {
            return number;
        }
        String simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        Log.i("sendNumberKey", "simCountryIso =" + simCountryIso);
        if (TextUtils.isEmpty(simCountryIso)) {
            simCountryIso = "";
        }
        boolean isEmptyIso = simCountryIso.equals("");
        int plusIndex = 0;
        if (!isEmptyIso && !simCountryIso.equals("")) {
            if (!simCountryIso.equals("") && !simCountryIso.equals("") && !simCountryIso.equals("")
                    && !simCountryIso.equals("") && !simCountryIso.equals("") && !simCountryIso.equals("")) {
                if (!simCountryIso.equals("") && !simCountryIso.equals("")) {
                    Log.i("sendNumberKey", "");
                    if (number != null) {
                        plusIndex = number.indexOf("+");
                    }
                    Log.d("sendNumberKey", "indexOf =" + plusIndex);
                    // A "+" is added when the number has none, so PhoneNumberUtil.parse reads the
                    // digits as international form.
                    String fullNumber = plusIndex == -1 ? "+" + number : result;
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                    try {
                        int countryCode = phoneNumberUtil.parse(fullNumber, "").getCountryCode();
                        fullNumber = fullNumber.replace("+", "");
                        // After the "+" is removed, replaceFirst deletes the first occurrence of
                        // the country code digits, which in a "+"-prefixed number are its leading
                        // digits.
                        String localNumber = fullNumber.replaceFirst(countryCode + "", "");
                        Log.d("sendNumberKey", "countryCode =" + countryCode + ",NEWphone =" + localNumber);
                        return localNumber;
                    } catch (NumberParseException e) {
                        Log.d("sendNumberKey", "NumberParseException =" + e);
                        return fullNumber.replace("+", "");
                    }
                }
                // Only the first five characters are checked. Example: "+919876543210" contains
                // "+91" there and becomes "9876543210" after the first 3 characters are dropped.
                return length > 5 && number.substring(0, 5).contains("+91") ? number.substring(3, length) : result;
            }
            if (length > 5) {
                String prefixFive = number.substring(0, 5);
                // These four-character prefixes are dropped, and a remaining 9-digit number gets a
                // leading "0". Example: "+852123456789" becomes "0123456789".
                if (prefixFive.contains("+852") || prefixFive.contains("+853") || prefixFive.contains("+886")) {
                    String localNumber = number.substring(4, length);
                    return localNumber.length() == 9 ? "0" + localNumber : localNumber;
                }
                if (prefixFive.contains("+86")) {
                    return number.substring(3, length);
                }
            }
        } else {
            Log.i("sendNumberKey", "");
            if (length > 5) {
                String index = number.substring(0, 1);
                String indexTwo = number.substring(0, 2);
                String indexFive = number.substring(0, 5);
                Log.i("sendNumberKey", "index =" + index + ",indexTwo =" + indexTwo + ",indexfive =" + indexFive);
                // For a leading "0", numbers starting "01" or "02" lose their first 3 characters
                // and all others lose their first 4.
                if (index.equals("0")) {
                    if (!indexTwo.equals("01") && !indexTwo.equals("02")) {
                        return number.substring(4, length);
                    }
                    return number.substring(3, length);
                }
                if (!indexFive.contains("+852") && !indexFive.contains("+853") && !indexFive.contains("+886")) {
                    if (indexFive.contains("+86")) {
                        return number.substring(3, length);
                    }
                } else {
                    result = number.substring(4, length);
                    if (result.length() == 9) {
                        result = "0" + result;
                    }
                }
            }
        }
        // Any number that no branch shortened comes back exactly as it was given.
        return result;
    }

    /**
     * After opcode 0x88, the two unfinished-hour counters in preferences are reset to 0 and
     * committed, so the next sync starts from zero.
     */
    public void syncAllStepData() {
        byte[] data = new byte[]{(byte) 0x88};
        writeChara(data);
        preferencesEditor.putInt("unfinish_hour_step",0);
        preferencesEditor.putInt("unfinish_hour_value",0);
        preferencesEditor.commit();
    }

    public void syncAllSleepData() {
        byte[] data = new byte[]{(byte) 0x89};
        writeChara(data);
    }

    public void syncAllRateData() {
        byte[] data = new byte[]{(byte) 0x8a};
        writeChara(data);
    }

    /**
     * The frame comes from DataEncoder.encodePassword, and nothing is sent when it returns null.
     */
    public void sendToSetOrInputPassward(String passward, int num) {
        byte[] data = DataEncoder.encodePassword(passward, num);
        if (data != null) {
            writeChara(data);
        }
    }

    public void startCalibrate() {
        byte[] data = new byte[]{(byte) 0x8b};
        writeChara(data);
    }


    public void syncAllBloodPressureData() {
        byte[] data = new byte[]{(byte) 0x8c};
        writeChara(data);
    }

    /**
     * Only values 1 and 2 produce a 0xee frame. Any other value returns without writing.
     */
    public void changeDeviceFearture(int featureValue) {
        byte[] data = new byte[2];
        data[0] = (byte) 0xee;
        if (featureValue == 1) {
            data[1] = (byte) 0x01;
        } else if (featureValue == 2) {
            data[1] = (byte) 0x02;
        } else {
            return;
        }
        writeChara(data);
    }

    /**
     * Resends the stored feature setting. The stored string must have exactly 8 characters, and
     * its last two decide: "01" sends 1, "02" sends 2, and anything else sends nothing.
     */
    public void changeDeviceFeartureAgain() {
        String feature = preferences.getString("device_feature_key", "");
        if (feature.equals("") || feature.length() != 8) {
            return;
        }
        String featureCode = feature.substring(feature.length() - 2, feature.length());
        if (featureCode.equals("01")) {
            changeDeviceFearture(1);
        } else if (featureCode.equals("02")) {
            changeDeviceFearture(2);
        }
    }

    /**
     * Opcodes 0x8d to 0x92 in this and the following methods are single-byte requests with no
     * arguments.
     */
    public void queryDeviceFearture() {
        byte[] data = new byte[]{(byte) 0x8d};
        writeChara(data);
    }


    public void sendToReadBLEBattery() {

        byte[] data = new byte[]{(byte) 0x8e};
        writeChara(data);
    }

    public void sendToReadBLEVersion() {
        byte[] data = new byte[]{(byte) 0x8f};
        writeChara(data);
    }

    public void sendToQueryPasswardStatus() {
        byte[] data = new byte[]{(byte) 0x90};
        writeChara(data);
    }

    public void syncAllSwimData() {
        byte[] data = new byte[]{(byte) 0x91};
        writeChara(data);
    }

    public void syncAllSkipData() {
        byte[] data = new byte[]{(byte) 0x92};
        writeChara(data);
    }

    /**
     * Status 2 sends 0xe5 0x11 and status 3 sends 0xe5 0x00. Any other status writes the array as
     * it was created, two zero bytes.
     */
    public void sendRateTestCommand(int status) {
        byte[] data = new byte[2];
        if (status == 2) {
            data[0] = (byte) 0xe5;
            data[1] = (byte) 0x11;
        } else if (status == 3) {
            data[0] = (byte) 0xe5;
            data[1] = (byte) 0x00;
        }
        writeChara(data);
    }

    /**
     * Status 1 sends 0xc7 0x11 and status 0 sends 0xc7 0x00. Any other status also writes two zero
     * bytes.
     */
    public void sendBloodPressureTestCommand(int status) {
        byte[] data = new byte[2];
        if (status == 1) {
            data[0] = (byte) 0xc7;
            data[1] = (byte) 0x11;
        } else if (status == 0) {
            data[0] = (byte) 0xc7;
            data[1] = (byte) 0x00;
        }
        writeChara(data);
    }

    public void queryDialMode() {
        byte[] data = new byte[]{(byte) 0x93};
        writeChara(data);
    }

    /**
     * 0x94 followed by the low byte of select_status.
     */
    public void findBand(int select_status) {
        byte[] data = new byte[]{(byte) 0x94, (byte) (select_status & 0xff)};
        writeChara(data);
    }

    public void sendAPDUagain() {
        byte[] data = new byte[]{(byte) 0x95};
        writeChara(data);
    }

    /**
     * Opcode 0x96 is written at once, and this method asks for no confirmation.
     */
    public void deleteDevicesAllData() {
        byte[] data = new byte[]{(byte) 0x96};
        writeChara(data);
    }

    public void openShakeMode() {
        byte[] data = new byte[]{(byte) 0x97};
        writeChara(data);
    }

    /**
     * 14-byte 0xca frame: today's weather type, 0, current, max and min temperatures in
     * sign-magnitude, PM2.5 and AQI as big-endian 16-bit values, then tomorrow's type, 0, max and
     * min. Example: an AQI of 50 gives bytes 0x00 and 0x32.
     */
    public void syncWeatherToBLE(String weather, int currentTemp, int maxTemp, int
            minTemp, int pmVal, int aqi, String weatherTwo, int maxTemp2, int minTemp2) {

        int weatherValue = weatherCodeValue(weather);
        int weatherTwoValue = weatherCodeValue(weatherTwo);

        byte[] data = {(byte) 0xca, (byte) (weatherValue & 0xff), 0x00, (byte) (encodeSignedByte(currentTemp) & 0xff),
                (byte) (encodeSignedByte(maxTemp) & 0xff), (byte) (encodeSignedByte(minTemp) & 0xff), (byte) ((pmVal & 0xff00) >> 8),
                (byte) (pmVal & 0xff), (byte) ((aqi & 0xff00) >> 8), (byte) (aqi & 0xff), (byte) (weatherTwoValue & 0xff),
                0x00, (byte) (encodeSignedByte(maxTemp2) & 0xff), (byte) (encodeSignedByte(minTemp2) & 0xff),

        };
        writeChara(data);
    }

    public void sendDisturbToBle(boolean periodOne, boolean periodTwo, boolean periodThr,
                                 boolean periodstatus, int bootHour, int bootMinute, int offHour, int offMinute) {
        boolean[] periods = new boolean[3];
        periods[0] = periodOne;
        periods[1] = periodTwo;
        periods[2] = periodThr;
        int[] periodStates = new int[periods.length];
        for (int i = 0; i < periods.length; i++) {
            if (periods[i]) {
                periodStates[i] = 1;
            } else {
                periodStates[i] = 0;
            }
        }
        // Packs the three flags into bits 2, 1 and 0. Example: true, false, true gives 4 + 0 + 1 =
        // 5.
        int disturb_periods = periodStates[0] * 4 + periodStates[1] * 2 + periodStates[2];
        byte[] data = new byte[7];
        data[0] = (byte) 0xd7;
        data[1] = (byte) disturb_periods;
        data[2] = (byte) (bootHour & 0xff);
        data[3] = (byte) (bootMinute & 0xff);
        data[4] = (byte) (offHour & 0xff);
        data[5] = (byte) (offMinute & 0xff);
        if (periodstatus) {
            data[6] = 0x01;
        } else {
            data[6] = 0x00;
        }
        writeChara(data);
    }

    public void closeShakeMode() {
        byte[] data = new byte[]{(byte) 0x98};
        writeChara(data);
    }

    /**
     * 0xd3, a 1 or 0 on/off flag, the low byte of sedentarytime, then four fixed bytes. Any
     * isopenAndClose other than 1 counts as off.
     */
    public void sendSedentaryRemindCommand(int isopenAndClose, int sedentarytime) {
        byte[] data = new byte[7];
        data[0] = (byte) 0xd3;
        if (isopenAndClose == 1) {
            data[1] = (byte) 0x01;
        } else {
            data[1] = (byte) 0x00;
        }
        data[2] = (byte) (sedentarytime & 0xff);
        data[3] = (byte) 0x02;
        data[4] = (byte) 0x03;
        data[5] = (byte) 0x01;
        data[6] = (byte) 0x00;

        writeChara(data);
    }

    public void sendToGetStepOrSleepStatus() {
        byte[] data = new byte[]{(byte) 0x99};
        writeChara(data);
    }
    /**
     * Nothing is sent when totalAlarmcount is 0. A number of 0 is replaced by 0x3e as the type
     * byte. An enabled alarm sends 0x02, the low byte of weekSwitch and 0x02 in bytes 4 to 6, a
     * disabled one sends zeros there, and byte 8 carries the total count.
     */
    public void sendToSetAlarmCommand(int totalAlarmcount, byte number, int hour, int minute, boolean status, int weekSwitch) {
        byte type = number;
        if (number == 0) {
            type = (byte) 0x3e;
        }
        byte time_hour = (byte) hour;
        byte time_min = (byte) minute;
        if (totalAlarmcount!=0) {
            byte[] data = new byte[9];
            if (status) {
                if (type == 0) {
                    data[0] = (byte) 0xab;
                    data[1] = type;
                    data[2] = time_hour;
                    data[3] = time_min;
                    data[4] = (byte) 0x02;
                    data[5] = (byte) (0x00 & 0xff);
                    data[6] = (byte) 0x00;
                } else {
                    data[0] = (byte) 0xab;
                    data[1] = type;
                    data[2] = time_hour;
                    data[3] = time_min;
                    data[4] = (byte) 0x02;
                    data[5] = (byte) (weekSwitch & 0xff);
                    data[6] = (byte) 0x02;
                }
            } else {
                data[0] = (byte) 0xab;
                data[1] = type;
                data[2] = time_hour;
                data[3] = time_min;
                data[4] = (byte) 0x00;
                data[5] = (byte) 0x00;
                data[6] = (byte) 0x00;
            }
            data[7] = (byte) 0x00;
            data[8] = (byte) (totalAlarmcount & 0xff);
            writeChara(data);
        }
    }

    /**
     * 0x9a followed by the low byte of isOpen.
     */
    public void sendQQWeChatVibrationCommand(int isOpen) {
        byte[] data = new byte[]{(byte) 0x9a, (byte) (isOpen & 0xff)};
        writeChara(data);
    }


    /**
     * A type other than 1 or 2 still writes 0xc3, with a second byte of 0.
     */
    public void sendQQWeChatTypeCommand(int type) {
        byte[] data = new byte[2];
        data[0] = (byte) 0xc3;
        // 1 - QQ, 2 - WeChat
        if (type == 1) {
            data[1] = (byte) 0x01;
        } else if (type == 2) {
            data[1] = (byte) 0x02;
        }
        writeChara(data);
    }

    /**
     * Returns for null or empty input. An odd-length value gets a leading "0" so hexString2Bytes
     * uses every character, as in "123" becoming "0123". Only command_num values 1, 2, 4, 8, 16
     * and 32 write, and the value must contain digits only.
     */
    public void sendIbeaconSetCommand(String currentValue, int command_num) {
        if (currentValue == null || currentValue.equals("")) {
            return;
        }

        if (currentValue.length() % 2 == 1) {
            currentValue = "0" + currentValue;
        }

        String data = null;
        if (command_num == 1) {
            data = "" + currentValue;
            writeChara(hexString2Bytes(data));
        } else if (command_num == 2) {
            data = "" + currentValue;
            writeChara(hexString2Bytes(data));
        } else if (command_num == 4) {
            data = "" + currentValue;
            writeChara(hexString2Bytes(data));
        } else if (command_num == 8) {
            data = "" + currentValue;
            writeChara(hexString2Bytes(data));
        } else if (command_num == 16) {
            data = "" + currentValue;
            writeChara(hexString2Bytes(data));
        } else if (command_num == 32) {
            data = "" + currentValue;
            writeChara(hexString2Bytes(data));
        }
        data = null;
    }

    /**
     * Only index values 1, 2, 4, 8, 16 and 32 lead to a write, and any other index sends nothing.
     */
    public void sendIbeaconGetCommand(int index) {

        if (index == 1) {
            String data = "";
            writeChara(hexString2Bytes(data));
        } else if (index == 2) {
            String data = "";
            writeChara(hexString2Bytes(data));
        } else if (index == 4) {
            String data = "";
            writeChara(hexString2Bytes(data));
        } else if (index == 8) {
            String data = "";
            writeChara(hexString2Bytes(data));
        } else if (index == 16) {
            String data = "";
            writeChara(hexString2Bytes(data));
        } else if (index == 32) {
            String data = "";
            writeChara(hexString2Bytes(data));
        }
    }

    /**
     * 0xa0 frame built from the stored unit flag and the phone's clock setting: 1 for metric or
     * 24-hour, 2 otherwise.
     */
    public void sendUnitAndHourFormatToBLE() {
        boolean isMetricUnit = isMetricUnit();
        boolean isHour24 =  CalendarUtils.is24HourFormat(context);

        byte[] data = new byte[3];
        data[0] = (byte) 0xa0;
        if (isMetricUnit) {
            data[1] = (byte) 1;
        } else {
            data[1] = (byte) 2;
        }
        if (isHour24) {
            data[2] = (byte) 1;
        } else {
            data[2] = (byte) 2;
        }
        writeChara(data);
    }

    /**
     * Any value other than 2 counts as 1. The unit choice is also committed to preferences, so
     * isMetricUnit and the no-argument overload send the same unit later.
     */
    public void sendUnitAndHourFormatToBLE(int unitFormat, int hourFormat) {
        byte[] data = new byte[3];
        data[0] = (byte) 0xa0;
        if (unitFormat == 2) {
            data[1] = (byte) 2;
            preferencesEditor.putBoolean("is_metric_unit_sp",false).commit();
        } else {
            data[1] = (byte) 1;
            preferencesEditor.putBoolean("is_metric_unit_sp",true).commit();
        }
        if (hourFormat == 2) {
            data[2] = (byte) 2;
        } else {
            data[2] = (byte) 1;
        }
        writeChara(data);
    }

    // 时时测试心跳
    public void sendKeySetTimingTestRate(boolean openAndclose, int everyTime) {
        byte[] data = new byte[3];
        data[0] = (byte) 0xd6;
        data[1] = (byte) 0x10;
        if (openAndclose) {
            // Only the low byte of the interval is sent, so 300 becomes 300 & 0xff = 44. When the
            // feature is off, 0 is sent.
            data[2] = (byte) (everyTime & 0xff);
        } else {
            data[2] = (byte) 0x00;
        }

        writeChara(data);
    }

    /**
     * Sends 0xd6 followed by 1 or 2. Any other deviceNum returns without writing.
     */
    public void sendKeyOpenDynamicOrStaticRate(int deviceNum) {
        byte[] data = new byte[2];
        data[0] = (byte) 0xd6;
        if (deviceNum == 2) {
            data[1] = (byte) (deviceNum & 0xff);
        } else if (deviceNum == 1) {
            data[1] = (byte) 0x01;
        } else {
            return;
        }
        writeChara(data);
    }

    public void sendKeyReadIsHasContentPush() {
        byte[] data = new byte[]{(byte) 0x9b};
        writeChara(data);
    }

    public void sendKeyToTestUV() {
        byte[] data = new byte[]{(byte) 0x9c};
        writeChara(data);
    }

    public void sendKeyToReadLastUV() {
        byte[] data = new byte[]{(byte) 0x9d};
        writeChara(data);
    }

    /**
     * Only sportKey 1 or 2 writes a 0x9e frame, and other values send nothing.
     */
    public void sendKeyToGetSportsTime(int sportKey) {

        if (sportKey == 1) {
            byte[] data = new byte[]{(byte) 0x9e, 0x01};
            writeChara(data);
        } else if (sportKey == 2) {
            byte[] data = new byte[]{(byte) 0x9e, 0x02};
            writeChara(data);
        }
    }

    /**
     * Rebuilds the two-day 0xca frame from cached preference strings. PM2.5 and AQI default to
     * "30" and "50". Empty temperatures become 0, while weather codes are passed on raw and mapped
     * inside syncWeatherToBLE. A non-numeric PM2.5 or AQI string makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void sendKeyWeatherForecast() {
        String todayWeather = preferences.getString("todayWeather", "");
        String todayCurrent = preferences.getString("todayCurrentTmp", "");
        String todayMax = preferences.getString("todayTmpMax", "");
        String todayMin = preferences.getString("todayTmpMin", "");
        String todayPM25 = preferences.getString("todayPM25", "30");
        String todayAqi = preferences.getString("todayAqi", "50");
        String tomWeaher = preferences.getString("tommorrowWeather", "");
        String tomMax = preferences.getString("tommorrowTmpMax", "");
        String tomMin = preferences.getString("tommorrowTmpMin", "");
        int todayWeatherV = weatherCodeValue(todayWeather);
        int todayTmpCuV = parseSignedByte(todayCurrent);
        int todayTmpMaxV = parseSignedByte(todayMax);
        int todayTmpMinV = parseSignedByte(todayMin);
        int todayPM25V = Integer.valueOf(todayPM25);
        int todayAqiV = Integer.valueOf(todayAqi);
        int tomWeaherV = weatherCodeValue(tomWeaher);
        int tomMaxV = parseSignedByte(tomMax);
        int tomMinV = parseSignedByte(tomMin);

        Log.i("sendWeather", "WeatherForecast,W1=" + todayWeatherV + "" + todayTmpCuV + "" + todayTmpMaxV + "" + todayTmpMinV
                + "" + todayPM25V + "" + todayAqiV + "" + tomWeaherV + "" + tomMaxV + "" +
                tomMinV);
        // the temperatures are already sign-magnitude bytes (0..255), which encodeSignedByte keeps as they are
        syncWeatherToBLE(todayWeather, todayTmpCuV, todayTmpMaxV, todayTmpMinV, todayPM25V, todayAqiV, tomWeaher, tomMaxV, tomMinV);
    }

    /**
     * 0xdf followed by the low byte of hvNum.
     */
    public void sendToControlHVScreen(int hvNum) {
        byte[] data = new byte[2];
        data[0] = (byte) 0xdf;
        data[1] = (byte) (hvNum & 0xff);
        writeChara(data);
    }
}

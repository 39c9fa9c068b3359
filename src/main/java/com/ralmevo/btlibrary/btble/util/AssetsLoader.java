/*
 * Reads firmware images from the assets folder "firmware", cuts them into 16-byte packets and
 * keeps, for each firmware type, the packet list plus a running XOR and CRC-8 in static fields.
 * loadAssetsFirmwareFile fills that state, and getFirmwarePackagesByte, getFirmwarePackageLength
 * and getFirmwareCrc8Check only read it. Until a load has run they return an empty list, 0 or the
 * initial 0 checksum. getFirmwareMatchFileName, getFileByteArray and getFileLength open the same
 * folder directly and keep no state.
 */
package com.ralmevo.btlibrary.btble.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.ralmevo.btlibrary.btble.impl.scale.model.FileType;
import com.ralmevo.btlibrary.util.ULog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetsLoader {
    public static final String TAG = "AssetsLoader";
    //固件升级包的本地路径
    private static final String FIRMWARE_PATH = "firmware";
    //每一包的byte[]
    private static List<byte[]> blePackages = new ArrayList<>();
    /**
     * The lists are cleared only after a failed read, so loading the same firmware type twice
     * appends the second file's packets after the first.
     */
    private static List<byte[]> scalePackages = new ArrayList<>();

    /**
     * XOR checksums written by loadAssetsFirmwareFile over 16-byte padded packets; they start at 0
     * and keep their last value until another non-empty load of the same type.
     */
    private static byte blexorByte = 0;
    private static byte scalexorByte = 0;
    //固件的crc8校验值
    private static byte bleCheckCrc8 = 0;
    private static byte scaleCheckCrc8 = 0;

    /**
     * 通过比较固件文件名前部分是否相等，获取相应的固件文件名
     */
    public static String getFirmwareMatchFileName(final Context context, String projectName) {
        // Every listed name is checked, so when several names start with projectName the one
        // listed last is returned; null comes back when none match or listing fails.
        String filename = null;
        AssetManager assetManager = context.getAssets();
        try {
            for (String name : assetManager.list(FIRMWARE_PATH)) {
                ULog.i(TAG, "------getMatchFile------filename = " + name);
                if (name.startsWith(projectName)) {
                    filename = name;
                }
            }
            return filename;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filename;
    }

    public static byte[] getFileByteArray(final Context context, String fileName) {
        byte[] buffer = null;
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        try {
            in = assetManager.open(FIRMWARE_PATH + "/" + fileName);
            // The buffer is sized by available() and filled with a single read call; if opening
            // fails the method returns null.
            int length = in.available();
            buffer = new byte[length];
            in.read(buffer);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return buffer;
    }


    public static long getFileLength(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(FIRMWARE_PATH + "/" + fileName);
            // The length comes from available() on the opened asset, so 0 means either an empty
            // file or a failure to open it.
            return inputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 通过资源管理器，读取Assets文件夹中的数据，然后将读取到的数据存入到缓存中
     */
    public static void loadAssetsFirmwareFile(final Context context, FileType fileType, String fileName) {
        // Stays null for a type other than the two handled; the file is then still read and
        // checksummed, but nothing is stored.
        List<byte[]> packageByteList = null;
        switch (fileType) {
            case BLE_FIRMWARE:
                packageByteList = blePackages;
                break;
            case SCALE_FIRMWARE:
                packageByteList = scalePackages;
                break;
        }

        ULog.i(TAG, "------loadAssetsFirmwareFile------fileType = " + fileType);
        //获取assets目录下的固件文件
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        try {
            in = assetManager.open(FIRMWARE_PATH + "/" + fileName);
            byte[] tmpByte = new byte[16];
            // Both checksums restart from 0 on each call, so the stored values describe only this
            // call's file; an empty file runs no loop iteration and leaves the stored values
            // unchanged.
            byte xorByte = 0;
            byte otaCheckCrc8 = 0;
            // The file is read in 16-byte packets. A short final read gives a short packet, which
            // getXor and the package sender pad with 0xFF.
            int readLength;
            while ((readLength = in.read(tmpByte)) != -1) {
                // The copy is needed because tmpByte is reused; without it, every list entry
                // would alias the same array.
                byte[] bytearray = Arrays.copyOf(tmpByte, readLength);
                //校验和
                xorByte = getXor(bytearray, xorByte);
                //crc8校验
                otaCheckCrc8 = getCrc8Check(bytearray, otaCheckCrc8);
                ULog.i(TAG, "------loadAssetsFirmwareFile------otaCheckCrc8 = " + otaCheckCrc8);
                if (packageByteList != null)
                    packageByteList.add(bytearray);
                // The running checksums are published after every packet; a failed read drops the
                // packets, so no part of a file is sent.
                switch (fileType) {
                    case BLE_FIRMWARE:
                        bleCheckCrc8 = otaCheckCrc8;
                        blexorByte = xorByte;
                        break;
                    case SCALE_FIRMWARE:
                        scaleCheckCrc8 = otaCheckCrc8;
                        scalexorByte = xorByte;
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (packageByteList != null)
                packageByteList.clear();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 异或校验
     */
    private static byte getXor(byte[] data, byte xorByte) {
        int datalength = data.length;
        // Always folds exactly 16 positions and uses 0xFF for each one past the end of data.
        // Example: {0x01,0x02,0x03} from 0 gives 0x00, and the 13 further XORs with 0xFF leave
        // 0xFF.
        int remaining = 16;
        int index = 0;
        while (remaining > 0) {
            if (index >= datalength) {
                xorByte ^= 0xff;
            } else {
                xorByte ^= data[index];
            }
            remaining--;
            index++;
        }
        return xorByte;
    }

    /**
     * Crc8校验
     *
     * @param crc 初始为0
     */
    private static byte getCrc8Check(byte[] data, byte crc) {
        // MSB-first CRC-8 with polynomial 0x07 and no final XOR. The argument is the running CRC,
        // so feeding the packets in order gives the CRC of the whole file; unlike getXor it covers
        // only the real bytes and no padding. Example: crc 0 and byte 0x01 shift left seven times
        // to 0x80, and the eighth step gives 0x07.
        byte _crc = crc;
        for (byte value : data) {
            _crc ^= value;
            for (int i = 0; i < 8; ++i) {
                if ((_crc & 0x80) > 0) {
                    // The shift promotes the byte to int; the cast keeps the low 8 bits and drops
                    // the bit shifted out.
                    _crc = (byte) ((_crc << 1) ^ 0x07);
                } else {
                    _crc <<= 1;
                }
            }
        }
        return _crc;
    }

    /**
     * 获取Crc8校验值
     */
    public static byte getFirmwareCrc8Check(FileType fileType) {
        // -1 is returned only for a type other than BLE_FIRMWARE and SCALE_FIRMWARE; before any
        // load the result is 0.
        byte result = -1;
        switch (fileType) {
            case BLE_FIRMWARE:
                result = bleCheckCrc8;
                break;
            case SCALE_FIRMWARE:
                result = scaleCheckCrc8;
                break;
        }
        return result;
    }

    /**
     * 获取固件升级包的包数
     */
    public static int getFirmwarePackageLength(FileType fileType) {
        int result = 0;
        switch (fileType) {
            case BLE_FIRMWARE:
                result = blePackages.size();
                break;
            case SCALE_FIRMWARE:
                result = scalePackages.size();
                break;
        }
        return result;
    }

    /**
     * 提供每包byte数组给外界调用
     */
    public static List<byte[]> getFirmwarePackagesByte(FileType fileType) {
        // Returns the stored list itself, so changes a caller makes are seen by later getters and
        // loads; the result is null for any other type.
        List<byte[]> result = null;
        switch (fileType) {
            case BLE_FIRMWARE:
                result = blePackages;
                break;
            case SCALE_FIRMWARE:
                result = scalePackages;
                break;
        }
        return result;
    }
}

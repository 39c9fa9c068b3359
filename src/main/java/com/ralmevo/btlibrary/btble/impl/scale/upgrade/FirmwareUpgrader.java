/*
 * Runs over-the-air firmware updates for the scale and its Bluetooth module, using firmware files
 * bundled in the app's assets. init finds and loads those files, and the version helpers read
 * versions from the file names so callers can compare them with the device's.
 * requestFirmwareUpgrade sends the OTA request with the package length and checksum. Only one
 * upgrade runs at a time, tracked in the static upgradingType, and a request for the other type
 * waits on a pool thread until that slot clears. Device replies arrive through the callback from
 * getFirmwareUpgradeCallback: ready sends package 0, each response sends the next package or
 * repeats one, and the result frees the slot and notifies the registered FirmwareUpgradeCallback.
 */
package com.ralmevo.btlibrary.btble.impl.scale.upgrade;

import android.content.Context;

import com.ralmevo.btlibrary.btble.impl.scale.ScaleCommondEditor;
import com.ralmevo.btlibrary.btble.impl.scale.model.FileType;
import com.ralmevo.btlibrary.btble.impl.scale.model.Scale;
import com.ralmevo.btlibrary.btble.util.AssetsLoader;
import com.ralmevo.btlibrary.helper.BtThreadPool;
import com.ralmevo.btlibrary.util.ULog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirmwareUpgrader {
    private static final String TAG = "FirmwareUpgrader";

    /**
     * Type codes sent to the device in the OTA request and reported back in onUpgradeResult; each
     * is a distinct bit.
     */
    public static final int  OTA_TYPE_BLE = 0x01;
    public static final int  OTA_TYPE_SCALE = 0x02;
    public static final int  OTA_TYPE_COEFFIIENT = 0x04;
    public static final int  OTA_TYPE_FORMULA = 0x08;
    private static FirmwareUpgrader instance = new FirmwareUpgrader();

    private String scaleFileName;
    private String bleFileName;
    private ScaleCommondEditor mCommondEditor;
    private Context mContext;
    private FirmwareUpgradeCallback customFirmwareUpgradeCallback;
    /**
     * Keyed by FileType.toString, this holds the running type and any queued type, so a repeat
     * request for a queued type is ignored until onUpgradeResult removes the entry.
     */
    private Map<String, FileType> mRequests = new HashMap<>();
    /**
     * Volatile because it is written on the caller's thread and read by the queued worker on a
     * pool thread.
     */
    private volatile boolean isStop = false;

    private FirmwareUpgrader() {
    }

    public static FirmwareUpgrader getInstance() {
        return instance;
    }

    /**
     * Must run before any request, since it sets the command editor and loads the packages that
     * later calls read from AssetsLoader.
     */
    public void init(Context context, ScaleCommondEditor commondEditor) {
        mContext = context;
        mCommondEditor = commondEditor;
        instance.scaleFileName = AssetsLoader.getFirmwareMatchFileName(context, "OTA");
        instance.bleFileName = AssetsLoader.getFirmwareMatchFileName(context, "BLE");
        // A file is loaded only when one was found and the loader still reports length 0 for that
        // type, so calling init again does not reload it.
        if (scaleFileName != null && AssetsLoader.getFirmwarePackageLength(FileType.SCALE_FIRMWARE) == 0) {
            AssetsLoader.loadAssetsFirmwareFile(context, FileType.SCALE_FIRMWARE, scaleFileName);
        }
        if (bleFileName != null && AssetsLoader.getFirmwarePackageLength(FileType.BLE_FIRMWARE) == 0) {
            AssetsLoader.loadAssetsFirmwareFile(context, FileType.BLE_FIRMWARE, bleFileName);
        }

        int scaleFileLength = AssetsLoader.getFirmwarePackageLength(FileType.SCALE_FIRMWARE);
        int bleFileLength = AssetsLoader.getFirmwarePackageLength(FileType.BLE_FIRMWARE);

        ULog.i(TAG, "---------init------------scaleFileName = " + scaleFileName
                + ", bleFileName = " + bleFileName);

        ULog.i(TAG, "---------init------------scaleLength = " + scaleFileLength
                + ", bleLength = " + bleFileLength);
    }

    public void registerFirmwareUpgradeCallback(FirmwareUpgradeCallback callback) {
        this.customFirmwareUpgradeCallback = callback;
    }

    /**
     * The string is read as hexadecimal: "0105" gives 0x105 = 261. Unparsable input is logged and
     * yields 0.
     */
    public static int toFirmwareVersion(String fv) {
        int version = 0;
        try {
            version = Integer.parseInt(fv, 16);
        } catch (Exception e) {
            ULog.e(TAG, "-----toFirmwareVersion------e = " + e.getMessage());
        }
        return version;
    }

    /**
     * Expects a BCD high byte with bit 15 dropped. The byte is printed as hex and that text is
     * read as decimal, so 0x2105 becomes high 0x21, then "21", then 21, giving major 2, minor 1,
     * build 5 and "2.1.5". A high byte with a hex digit above 9 makes parseInt throw
     * NumberFormatException.
     */
    public static String toFirmwareVersionShow(int value) {
        int highBcd = ((value) >> 8) & 0x7f;
        String highHex = Integer.toHexString(highBcd);
        int highDecimal = Integer.parseInt(highHex);
        int major = highDecimal / 10;
        int minor = highDecimal % 10;
        int build = ((value) & 0xff);
        StringBuffer version = new StringBuffer();
        version.append(major).append(".");
        version.append(minor).append(".");
        version.append(build);

        return version.toString();
    }

    public static int getScaleFirmwareVersion() {
        return instance.getScaleVersionHex(instance.scaleFileName);
    }

    public static int getBleFirmwareVersion() {
        return instance.getBleVersion(instance.bleFileName);
    }

    /**
     * The version is the second "_" field without its first character, read as hex:
     * "OTA_V0105_a.bin" gives "0105" and then 261. A name with no "_" returns 0.
     */
    public int getScaleVersionHex(String fileName) {
        int version = 0;
        if (fileName != null && !fileName.isEmpty()) {
            String[] s = fileName.split("_");
            if (s != null && s.length > 1) {
                String latestVersion = s[1];
                version = toFirmwareVersion(latestVersion.substring(1, latestVersion.length()));
            }
        }

        return version;
    }

    /**
     * Same field as getScaleVersionHex but read as decimal, so "BLE_V12_a.bin" gives 12. A
     * non-numeric field throws NumberFormatException here, because nothing catches it.
     */
    public int getBleVersion(String fileName) {
        int version = 0;
        if (fileName != null && !fileName.isEmpty()) {
            String[] s = fileName.split("_");
            if (s != null && s.length > 1) {
                String latestVersion = s[1];
                version = Integer.parseInt(latestVersion.substring(1, latestVersion.length()));
            }
        }

        return version;
    }

    public static boolean isScaleUpgradable(int currentVersion) {
        return instance.isUpgradable(currentVersion, getScaleFirmwareVersion());
    }


    public static boolean isBleUpgradable(int currentVersion) {
        return instance.isUpgradable(currentVersion, getBleFirmwareVersion());
    }

    /**
     * Strictly newer only: equal versions are not upgradable.
     */
    public boolean isUpgradable(int currentVersion, int latestVersion) {
        return latestVersion > currentVersion;
    }


    /**
     * The type whose upgrade is running, or null when idle. It is static and volatile because the
     * pool worker and the device callbacks read it on other threads.
     */
    private static volatile FileType upgradingType = null;
    public static synchronized void requestFirmwareUpgrade(FileType fileType) {
        ULog.i(TAG, "-----requestFirmwareUpgrade------fileType = " + fileType);
        int type = -1;
        int packageLength = -1;
        byte cs = -1;
        // A FileType matched by neither case leaves type, packageLength and cs at -1.
        switch (fileType) {
            case SCALE_FIRMWARE:
                type = OTA_TYPE_SCALE;
                packageLength = AssetsLoader.getFirmwarePackageLength(FileType.SCALE_FIRMWARE);
                cs = AssetsLoader.getFirmwareCrc8Check(FileType.SCALE_FIRMWARE);
                break;
            case BLE_FIRMWARE:
                type = OTA_TYPE_BLE;
                packageLength = AssetsLoader.getFirmwarePackageLength(FileType.BLE_FIRMWARE);
                cs = AssetsLoader.getFirmwareCrc8Check(FileType.BLE_FIRMWARE);
                break;
        }
        ULog.i(TAG, "-----requestFirmwareUpgrade------type = " + type + ", pkgLen = " + packageLength + ", cs = " + cs);

        // Idle means start now. The same type already running is dropped. A different type is
        // queued once, using mRequests to spot a duplicate that is already waiting.
        if (upgradingType == null) {
            upgradingType = fileType;
            instance.mRequests.put(fileType.toString(), fileType);
            instance.sendOtaUpgradeRequestCRC(type, packageLength, cs);
        } else if (upgradingType == fileType) {
            ULog.e(TAG, "-----requestFirmwareUpgrade-----err: We have ignored this request, because this request is excuting !");
        } else {
            FileType lastRequest = instance.mRequests.get(fileType.toString());
            if (lastRequest != fileType) {
                instance.mRequests.put(fileType.toString(), fileType);
                instance.queueToUpgrade(fileType, type, packageLength, cs);
            } else {
                ULog.e(TAG, "-----requestFirmwareUpgrade-----err: We have ignored this request, because this request is queuing up !");
            }
        }
    }

    private void sendOtaUpgradeRequestCRC(int type, int packageLength, int cs) {
        ULog.i(TAG, "-----sendOtaUpgradeRequestCRC------type = " + type + ", pkgLen = " + packageLength + ", cs = " + cs);
        if (mCommondEditor != null) {
            mCommondEditor.sendOTAUpdateRequestCRC(type, packageLength, cs);
        }
    }

    /**
     * The worker polls every second until the running upgrade ends, then takes over. isStop is
     * cleared for each queued worker, so a later upgrade in the same session waits its turn too.
     */
    private void queueToUpgrade(final FileType fileType, final int type, final int packageLength, final int cs) {
        isStop = false;
        BtThreadPool.addFixedThreadPoll(new Runnable() {
            @Override
            public void run() {
                // Polls once a second. An interrupt is only logged, so it does not end the wait.
                while (upgradingType != null && !isStop) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ULog.i(TAG, "-----queueToUpgrade------upgradingType = " + upgradingType);
                }
                isStop = true;
                // Claims the slot before sending, so that the ready and response callbacks pick
                // this file's packages.
                upgradingType = fileType;
                sendOtaUpgradeRequestCRC(type, packageLength, cs);
            }
        });
    }

    /**
     * Every handler picks its package list from upgradingType, so the slot must be set before the
     * device replies.
     */
    private IFirmwareUpgradeCallback mIFirmwareUpgradeCallback = new IFirmwareUpgradeCallback() {

        @Override
        public void onOtaUpgradeReady(boolean canUpdate) {
            ULog.i(TAG, "-----onOtaUpgradeReady------result = " + canUpdate);
            // A refusal ends the upgrade as failed, which frees the slot for later requests.
            if (!canUpdate) {
                onUpgradeResult(0, upgradingType == FileType.BLE_FIRMWARE ? OTA_TYPE_BLE : OTA_TYPE_SCALE);
                return;
            }
            // If upgradingType matches neither firmware type, no list is chosen and nothing is
            // sent.
            List<byte[]> otaPackages = null;
            if (upgradingType == FileType.SCALE_FIRMWARE) {
                otaPackages = AssetsLoader.getFirmwarePackagesByte(FileType.SCALE_FIRMWARE);
            } else if (upgradingType == FileType.BLE_FIRMWARE) {
                otaPackages = AssetsLoader.getFirmwarePackagesByte(FileType.BLE_FIRMWARE);
            }

            if (mCommondEditor != null && otaPackages != null) {
                mCommondEditor.sendOTAPackage(otaPackages.get(0), 0);
            }

        }

        @Override
        public void onUpgradeResponse(int nextSeq, boolean isSuccess) {
            ULog.i(TAG, "-----onUpgradeResponse------pkgNo = " + nextSeq + ", result = " + isSuccess);
            List<byte[]> otaPackages = null;
            if (upgradingType == FileType.SCALE_FIRMWARE) {
                otaPackages = AssetsLoader.getFirmwarePackagesByte(FileType.SCALE_FIRMWARE);
            } else if (upgradingType == FileType.BLE_FIRMWARE) {
                otaPackages = AssetsLoader.getFirmwarePackagesByte(FileType.BLE_FIRMWARE);
            }

            if (mCommondEditor != null) {
                if (otaPackages != null) {
                    // A failed acknowledgement keeps nextSeq, so the same package is sent again. A
                    // successful one moves on to the next package.
                    if (isSuccess) {
                        nextSeq++;
                    }
                    // Once nextSeq reaches the list size, nothing more is sent; completion comes
                    // through onUpgradeResult.
                    if (nextSeq < otaPackages.size()) {
                        mCommondEditor.sendOTAPackage(otaPackages.get(nextSeq), nextSeq);
                    }
                }
            }

            if (customFirmwareUpgradeCallback != null) {
                if (otaPackages != null) {
                    // Progress is truncated, so with 50 packages a successful acknowledgement of 9
                    // sends 10 and reports 20, a failure on 9 reports 18, and a success on 49
                    // reports 100.
                    int progress = (int)((nextSeq*1.0f/otaPackages.size())*100);
                    customFirmwareUpgradeCallback.onUpgradeResponse(progress);
                }
            }

        }

        @Override
        public void onGotScaleVersion(int currentFV, int latestFV, int upgradeFlag, int interver) {
            ULog.i(TAG, "-----onGotScaleVersion------scaleVer = " + latestFV);
            // Only latestFV is kept; the other arguments are logged or ignored.
            Scale.getInstance().setOtaVersion(latestFV);
        }

        @Override
        public void onUpgradeResult(int result, int type) {
            ULog.i(TAG, "-----onUpgradeResult------result = " + result + ", type = " + type);
            // The null check on mRequests matters because release leaves it null.
            if (upgradingType != null && mRequests != null) {
                mRequests.remove(upgradingType.toString());
            }
            // Clearing the slot lets a queued worker take over within about a second.
            upgradingType = null;
            if (customFirmwareUpgradeCallback != null) {
                customFirmwareUpgradeCallback.onUpgradeResult(result, type);
            }
        }

        @Override
        public void onLowPower() {
            ULog.i(TAG, "-----onLowPower------");
            if (customFirmwareUpgradeCallback != null) {
                customFirmwareUpgradeCallback.onLowPower();
            }
        }

    };

    /**
     * XOR-folds exactly 16 bytes into the seed, using 0xFF for positions past the array and
     * ignoring bytes beyond 16. With seed 0, {0x01, 0x02} gives 0x03, because the fourteen 0xFF
     * pads cancel in pairs.
     */
    private byte getXor(byte[] b, byte xor) {
        int len = b.length;
        for (int i = 0, j = 0; i < 16; ++i, ++j) {
            xor ^= (j >= len) ? 0xFF : b[j];
        }
        return xor;
    }

    /**
     * Bitwise CRC-8, MSB first, with polynomial 0x07 and a seed supplied by the caller. With seed
     * 0, the single byte 0x01 shifts up to 0x80 after seven steps, and the eighth step gives 0x07.
     */
    private byte getCrc8Check(byte[] b, byte crc) {
        for (byte data : b) {
            crc = (byte) (crc ^ data);

            for (int i = 0; i < 8; i++) {
                // crc is sign-extended to int, but masking with 0x80 still tests only the top bit.
                if ((crc & 0x80) > 0) {
                    crc = (byte) ((crc << 1) ^ 0x07);
                } else {
                    crc = (byte) (crc << 1);
                }
            }
        }
        return crc;
    }

    public IFirmwareUpgradeCallback getFirmwareUpgradeCallback() {
        return mIFirmwareUpgradeCallback;
    }

    /**
     * Ends any queued worker's wait and drops the request map, listener and context. upgradingType
     * and the command editor are left unchanged.
     */
    public static void release() {

        instance.isStop = true;

        if (instance.mRequests != null) {
            instance.mRequests.clear();
            instance.mRequests = null;
        }

        instance.customFirmwareUpgradeCallback = null;

        instance.mContext = null;
    }

}

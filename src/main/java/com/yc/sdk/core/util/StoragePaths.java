package com.yc.sdk.core.util;

import android.os.Environment;

/**
 * Where the SDK keeps its files on external storage: one folder, and in it one data file per app
 * (dataFilePrefix + package name).
 */
public class StoragePaths {
    public static final String dataDir = Environment.getExternalStorageDirectory().getPath() + "/ycsdk";
    public static final String dataFilePrefix = dataDir + "/info_";
}

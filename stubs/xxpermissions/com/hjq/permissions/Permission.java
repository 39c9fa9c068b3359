// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central does not serve: the members this app calls, over Android's runtime-permission calls.
package com.hjq.permissions;

import android.Manifest;

/**
 * Names of the dangerous permissions the app asks for.
 */
public final class Permission {
    public static final String BLUETOOTH_SCAN = Manifest.permission.BLUETOOTH_SCAN;
    public static final String BLUETOOTH_CONNECT = Manifest.permission.BLUETOOTH_CONNECT;
    public static final String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    private Permission() {
    }
}

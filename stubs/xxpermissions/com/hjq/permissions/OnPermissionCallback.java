// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central does not serve: the members this app calls, over Android's runtime-permission calls.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of a request: the permissions granted (all = every one asked for) and those denied
 * (never = denied with "don't ask again").
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}

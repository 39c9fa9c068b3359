// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central does not serve: the members this app calls, over Android's runtime-permission calls.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: XXPermissions.with(activity).interceptor(..).permission(..)
 * .request(callback). Permissions held already are reported at once without asking.
 */
public final class XXPermissions {
    /**
     * Request code of the app's settings page opened by startPermissionActivity.
     */
    public static final int REQUEST_CODE = 1025;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        IPermissionInterceptor hooks = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        if (isGranted(activity, permissions)) {
            hooks.grantedPermissionRequest(activity, permissions, permissions, true, callback);
            hooks.finishPermissionRequest(activity, permissions, true, callback);
            return;
        }
        hooks.launchPermissionRequest(activity, permissions, callback);
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the app's settings page, where the user can grant what was denied; the result comes
     * back to the activity with REQUEST_CODE.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

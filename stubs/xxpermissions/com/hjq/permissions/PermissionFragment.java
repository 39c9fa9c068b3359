// Stand-in for XXPermissions (com.hjq.permissions), which Maven Central does not serve: the members this app calls, over Android's runtime-permission calls.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A window-less fragment that asks the system for the permissions and reports the answer through
 * the interceptor, then removes itself.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1024;
    private List<String> permissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;

    static void launch(Activity activity, List<String> permissions, IPermissionInterceptor interceptor,
                       OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // Re-created by the system without its request: nothing to do.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || permissions == null) {
            return;
        }
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(names[i]);
            } else {
                denied.add(names[i]);
                never |= !shouldShowRequestPermissionRationale(names[i]);
            }
        }
        if (!granted.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, denied.isEmpty(), callback);
        }
        if (!denied.isEmpty()) {
            interceptor.deniedPermissionRequest(activity, permissions, denied, never, callback);
        }
        interceptor.finishPermissionRequest(activity, permissions, false, callback);
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}

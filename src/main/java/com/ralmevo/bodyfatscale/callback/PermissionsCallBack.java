/*
 * Callback that receives a request code and the list of permissions granted under it.
 */
package com.ralmevo.bodyfatscale.callback;

import java.util.List;

public interface PermissionsCallBack {

    void onGranted(int requestCode, List<String> permissions);
}

package com.ralmevo.bodyfatscale.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

public class UtilGps {
    private static final String TAG = "GpsUtil";
    public static final int GPS_REQUEST_CODE = 400;
    public static final int CONNECT_GPS_REQUEST_CODE = 401;

    /**
     * <p>Determine whether the gps is open</p>
     */
    public boolean isOpenGps(Context context) {
        boolean isGpsEnable = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){//Android 10
            /* When set to GPS Hight Accuracy, it is 3;
             * When set to GPS Sensors Only, it is 1;
             * set to GPS turn off for 0 */
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (locationMode != 0) {
                    isGpsEnable = true;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }else{ //Android 10 以下 视为已开启
            isGpsEnable = true;
        }
        return isGpsEnable;

    }

    /**
     * <p>Determine if the GPS is turned on</p><br>
     * success return true, Otherwise return false
     */
    public static boolean checkGPSIsOpen(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10
            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either the GPS or the network provider being on is enough to report true.
            return isGpsProvider || isNetworkProvider;
        }else{
            return true;
        }

    }
    /**
     * 跳转GPS设置
     */
    public static void goToGpsSetting(Activity activity, int type) {
        // A type of 1 returns with request code 401, and any other value with 400, so
        // onActivityResult can tell the two flows apart.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), type==1?CONNECT_GPS_REQUEST_CODE:GPS_REQUEST_CODE);
    }
}

package com.ralmevo.bodyfatscale;

import android.content.Context;

import com.ralmevo.bodyfatscale.util.ActivityManagers;
import com.ralmevo.bodyfatscale.util.MyExceptionHandler;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.BaseApplication;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The app's Application: sets the context the utilities read, then readies the preference store,
 * toasts, the local database, the crash handler and the activity list. (The HTTP client,
 * OkGo.getInstance(), needs no set-up.)
 */
public class ApplicationHelper extends BaseApplication {

    public static Context mApplicationContecx;

    @Override
    public void onCreate() {
        mApplicationContecx = getApplicationContext();
        super.onCreate();
        UserSpUtil.init(this);
        ToastUtil.init(this);
        FlowManager.init(this);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());
        registerActivityLifecycleCallbacks(ActivityManagers.getInstance());
    }
}

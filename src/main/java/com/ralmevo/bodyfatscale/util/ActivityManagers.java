package com.ralmevo.bodyfatscale.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. ApplicationHelper registers it as the lifecycle
 * callback, so every activity is added when created and removed when destroyed.
 */
public class ActivityManagers implements Application.ActivityLifecycleCallbacks {
    private static ActivityManagers instance;
    private final List<Activity> actList = new ArrayList<>();

    public static synchronized ActivityManagers getInstance() {
        if (instance == null) {
            instance = new ActivityManagers();
        }
        return instance;
    }

    public List<Activity> getActList() {
        return actList;
    }

    /**
     * Finishes every activity except those of the given simple class name.
     */
    public void popOhterActivity(String simpleName) {
        for (Activity act : new ArrayList<>(actList)) {
            if (!act.getClass().getSimpleName().equals(simpleName)) {
                act.finish();
            }
        }
    }

    /**
     * Finishes the activities of the given simple class name.
     */
    public void closeActivity(String simpleName) {
        for (Activity act : new ArrayList<>(actList)) {
            if (act.getClass().getSimpleName().equals(simpleName)) {
                act.finish();
            }
        }
    }

    /**
     * Whether a login screen is already open, so the others can be closed down to it.
     */
    public boolean isExitStack() {
        for (Activity act : actList) {
            if (act.getClass().getSimpleName().equals("LoginActivity") && !act.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every activity: the app closes.
     */
    public void exit() {
        for (Activity act : new ArrayList<>(actList)) {
            act.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        actList.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        actList.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}

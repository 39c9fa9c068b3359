/*
 * Signs a user in to Google and uploads scale readings to the Fit history once the account holds
 * the required scopes. Sign-in runs from signIn to onActivityResult with GOOGLE_SIGN_IN, which may
 * request scopes under code 0x21; that second result is reported through
 * LoginCallback.authPermission. An upload whose scopes are missing stores its entity and requests
 * permission under 0x22, and onActivityResult replays the upload on RESULT_OK. The host Activity
 * must forward its onActivityResult calls here, and the shared activity and entity fields tie
 * these steps together.
 */
package com.ralmevo.bodyfatscale.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralmevo.bodyfatscale.util.AppUtils;
import com.ralmevo.bodyfatscale.util.BaseHandle;
import com.ralmevo.btlibrary.util.ULog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Handles Google sign-in and writes weight, heart rate, body fat and BMR readings to Google Fit,
 * holding the Activity of the latest getInstance call.
 */
public class GoogleFitManager extends BaseHandle {
    private static final String TAG = GoogleFitManager.class.getSimpleName();
    /**
     * Both callbacks may be null; every call site checks before invoking them.
     */
    private LoginCallback loginCallback; //Google登录结果回调
    private LoginOutCallback loginOutCallback; //Google登出结果回调
    private static GoogleFitManager instance;
    private Activity activity; //上下文
    /**
     * Set only when an upload has to wait for permission, and not cleared afterwards, so any later
     * OK result under 0x22 re-uploads the last stored entity.
     */
    private GoogleFitEntity entity; //Google Fit健康数据实例，可以提交体重、心率、体脂率、卡路里
    /**
     * These request codes must stay distinct, because onActivityResult uses them to choose between
     * the upload retry, the post-sign-in scope result and the sign-in result.
     */
    public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 0x22; //Google Fit获取权限请求码
    public static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE0 = 0x21; //Google Fit获取权限请求码
    public static final int GOOGLE_SIGN_IN = 0x23; //Google登录请求码
    //配置Google Fit支持的类型：体重、心率、体脂率、基础代谢，均为写入权限
    private final FitnessOptions fitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_BASAL_METABOLIC_RATE, FitnessOptions.ACCESS_WRITE)
            .build();

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setLoginOutCallback(LoginOutCallback loginOutCallback) {
        this.loginOutCallback = loginOutCallback;
    }

    /**
     * Each call hands the singleton its caller's Activity, so permission requests and Fit calls
     * go through the live screen. The null check runs outside the lock and is not repeated inside
     * it.
     */
    public static GoogleFitManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GoogleFitManager.class) {
                instance = new GoogleFitManager(activity);
            }
        }
        instance.activity = activity;
        return instance;
    }


    private GoogleFitManager(Activity activity) {
        this.activity = activity;
    }

    public void insertHealthData(GoogleFitEntity entity) {

        // With scopes missing, nothing is uploaded now. The 0x22 branch of onActivityResult calls
        // back into this method, and since the check then passes, the else branch runs.
        if (!permissionApproved()) {
            //如果权限未申请，进行授权
            this.entity = entity;
            GoogleSignIn.requestPermissions(
                    this.activity,
                    GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                    getGoogleAccount(),
                    fitnessOptions);
        } else {
            //上传数据
            insertWeight(entity.getWeight());
            // Each insert runs as its own asynchronous request and skips a zero value. For
            // example, an entity of (70.5, 0, 22.3, 1500) uploads weight, body fat and BMR but no
            // heart rate.
            insertHeartRate(entity.getHeartRate());
            insertBodyFat(entity.getBodyFat());
            insertBMR(entity.getBmr());
        }
    }


    /**
     * Requests only the default profile and email here. Fit scopes are asked for afterwards, from
     * onActivityResult once sign-in succeeds.
     */
    public void signIn(Activity context) {
        Intent signInIntent = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()).getSignInIntent();
        context.startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    public void signInOut(Activity context) {
        // Builds the client with the same options as signIn, so it signs out the same session.
        GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build())
                .signOut()
                .addOnCompleteListener(context, task -> {
                    // A failed task returns here without reporting anything. The failure listener
                    // below is the path that calls LoginOutFailure.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    //退出登录成功
                    if (null != loginOutCallback) {
                        loginOutCallback.LoginOutSuccess();
                    }

                    Log.e(TAG, "Google退出登录成功");
                })
                .addOnFailureListener(context, e -> {
                    //退出登录失败
                    if (null != loginOutCallback) {
                        loginOutCallback.LoginOutFailure();
                    }
                    Log.e(TAG, "Google退出登录失败");
                });
    }

    /**
     * Does nothing when no account is signed in. Exceptions raised while building the call are
     * printed, while asynchronous failures are only logged and leave the open flag unchanged.
     */
    public void disConnect() {
        try {
            if (getLastSignedInAccount(activity) != null) {
                Fitness.getConfigClient(activity, getGoogleAccount())
                        .disableFit()
                        .addOnSuccessListener(aVoid -> {
                            // The flag is cleared and the sign-out starts only after Fit is
                            // disabled, so LoginOutCallback fires at the end of a successful
                            // disconnect.
                            setGoogleFitOpenFlag(false);
                            signInOut(activity);
                            Log.d(TAG, "Disabled Google Fit");
                        })
                        .addOnFailureListener(e -> Log.e(TAG, "There was an error disabling Google Fit", e));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // resultCode is examined only in the 0x22 branch. The sign-in branch takes its outcome
        // from the intent, and the 0x21 branch re-checks the scopes.
        switch (requestCode) {
            case GOOGLE_SIGN_IN:
                GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (null == googleSignInResult) {
                    // A null result returns without calling any callback.
                    return;
                }
                Log.e(TAG, "googleSignInResult.getStatus()=" + googleSignInResult.getStatus());
                Log.e(TAG, "googleSignInResult.getStatus().getStatusMessage()=" + googleSignInResult.getStatus().getStatusMessage());
                Log.e(TAG, "googleSignInResult.getStatus().getStatusCode()=" + googleSignInResult.getStatus().getStatusCode());
                if (googleSignInResult.isSuccess()) {
                    Log.e(TAG, "----谷歌登录成功");

                    if (null != loginCallback) {
                        // LoginSuccess fires before the scope check, so callers receive it first
                        // and authPermission later, possibly after a second screen.
                        loginCallback.LoginSuccess();
                    }

                    if (!permissionApproved()) {
                        ULog.i(TAG, "----------用户未授权，询问用户去授权----------------");
                        //如果权限未申请，进行授权
                        GoogleSignIn.requestPermissions(
                                activity,
                                GOOGLE_FIT_PERMISSIONS_REQUEST_CODE0,
                                getGoogleAccount(),
                                fitnessOptions);
                    } else {
                        // When the scopes are already granted, the result is reported at once
                        // without a second round trip.
                        if (null != loginCallback) {
                            loginCallback.authPermission(true);
                        }
                    }
                } else {
                    //登录失败
                    if (null != loginCallback) {
                        loginCallback.LoginFailure();
                    }
                    Log.e(TAG, "----谷歌登录失败");
                }
                break;
            case (GOOGLE_FIT_PERMISSIONS_REQUEST_CODE0):
                // Ignores resultCode and asks the account directly, so a cancelled dialog comes
                // back as authPermission(false).
                boolean isHasPermissions = permissionApproved();
                ULog.i(TAG, "----------用户授权结果-----------------" + isHasPermissions);
                if (null != loginCallback) {
                    loginCallback.authPermission(isHasPermissions);
                }
                break;
            case (GOOGLE_FIT_PERMISSIONS_REQUEST_CODE):

                if (resultCode == Activity.RESULT_OK) {

                    // Retries through insertHealthData, which checks the scopes again before
                    // uploading.
                    if (null != entity) {
                        insertHealthData(entity);
                    }
                } else {
                    // Any other result is only logged, and the stored entity stays for a later
                    // retry.
                    oAuthErrorMsg(requestCode, resultCode);
                }
                break;
            default:
                break;
        }


    }

    private void oAuthErrorMsg(int requestCode, int resultCode) {
        String message = "There was an error signing into Fit. Check the troubleshooting section of the README"
                + " for potential issues. Request code was: %s, Result code was: %s";
        // %s accepts the int arguments. For example, codes 34 and 0 give "...Request code was: 34,
        // Result code was: 0".
        String errorMsg = String.format(message, requestCode, resultCode);
        Log.e(TAG, errorMsg);
    }

    public void insertWeight(float weight) {
        // Zero marks a missing reading. The comparison is exact, so only 0 is skipped and negative
        // or tiny values are still sent.
        if (weight == 0) {
            return;
        }
        // A raw source tied to this app's package; the stream name tells its streams apart.
        DataSource dataSource =
                new DataSource.Builder()
                        .setAppPackageName(activity)
                        .setDataType(DataType.TYPE_WEIGHT)
                        .setStreamName(TAG + " - weight")
                        .setType(DataSource.TYPE_RAW)
                        .build();

        // Stamped with the upload time rather than any time of measurement, so a replayed upload
        // carries the later time.
        DataPoint dataPoint = DataPoint.builder(dataSource).setField(Field.FIELD_WEIGHT, weight)
                .setTimestamp(getMilliseconds(), TimeUnit.MILLISECONDS).build();

        DataSet dataSet = DataSet.builder(dataSource).add(dataPoint).build();

        // Success and failure are only logged; the caller gets no result.
        Fitness.getHistoryClient(activity, getGoogleAccount()).insertData(dataSet)
                .addOnSuccessListener(aVoid -> Log.e(TAG, weight + " kg ,体重数据上传成功!"))
                .addOnFailureListener(
                        e -> Log.e(TAG, "体重数据上传失败：" + e.getMessage()));

    }

    public void insertHeartRate(float heartRate) {
        if (heartRate == 0) {
            return;
        }

        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(activity)
                .setDataType(DataType.TYPE_HEART_RATE_BPM)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName(TAG + " - heart rate")
                .build();

        DataPoint dataPoint = DataPoint.builder(dataSource).setField(Field.FIELD_BPM, heartRate)
                .setTimestamp(getMilliseconds(), TimeUnit.MILLISECONDS).build();

        DataSet dataSet = DataSet.builder(dataSource).add(dataPoint).build();

        Fitness.getHistoryClient(activity, getGoogleAccount()).insertData(dataSet)
                .addOnSuccessListener(aVoid -> Log.e(TAG, heartRate + " bpm ,心率数据上传成功!"))
                .addOnFailureListener(e -> Log.e(TAG, "心率数据上传失败：" + e.getMessage()));

    }

    public void insertBodyFat(float bodyFat) {
        if (bodyFat == 0) {
            return;
        }
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(activity)
                .setDataType(DataType.TYPE_BODY_FAT_PERCENTAGE)
                .setType(DataSource.TYPE_RAW)
                .setStreamName(TAG + " - bodyFat")
                .build();

        // The value is written unchanged; 22.5 is stored as 22.5 and logged as "22.5 %".
        DataPoint dataPoint = DataPoint.builder(dataSource).setField(Field.FIELD_PERCENTAGE, bodyFat)
                .setTimestamp(getMilliseconds(), TimeUnit.MILLISECONDS).build();

        DataSet dataSet = DataSet.builder(dataSource).add(dataPoint).build();

        Fitness.getHistoryClient(activity, getGoogleAccount()).insertData(dataSet)
                .addOnSuccessListener(aVoid -> Log.e(TAG, bodyFat + " % ,脂肪率数据上传成功!"))
                .addOnFailureListener(e -> Log.e(TAG, "脂肪率数据上传失败：" + e.getMessage()));

    }

    public void insertBMR(float bmr) {

        if (bmr == 0) {
            return;
        }
        DataSource dataSource =
                new DataSource.Builder()
                        .setAppPackageName(activity)
                        .setDataType(DataType.TYPE_BASAL_METABOLIC_RATE)
                        .setType(DataSource.TYPE_RAW)
                        .setStreamName(TAG + " - heart rate")
                        .build();

        // The BMR is written into the calories field, and the log labels it kcal/d.
        DataPoint dataPoint = DataPoint.builder(dataSource).setField(Field.FIELD_CALORIES, bmr)
                .setTimestamp(getMilliseconds(), TimeUnit.MILLISECONDS).build();

        DataSet dataSet = DataSet.builder(dataSource).add(dataPoint).build();

        Fitness.getHistoryClient(activity, getGoogleAccount()).insertData(dataSet)
                .addOnSuccessListener(aVoid -> Log.e(TAG, bmr + " kcal/d ,数据上传成功!"))
                .addOnFailureListener(e -> Log.e(TAG, "bmr数据上传失败：" + e.getMessage()));


    }

    /**
     * Returns the current wall-clock time in milliseconds. Setting the Calendar to a new Date adds
     * nothing to what getInstance already holds.
     */
    private long getMilliseconds() {
        Calendar calender = Calendar.getInstance();
        calender.setTime(new Date());
        return calender.getTimeInMillis();
    }

    public GoogleSignInAccount getGoogleAccount() {
        // Every Fit client call and the scope check go through this account, built from
        // fitnessOptions.
        return GoogleSignIn.getAccountForExtension(activity, fitnessOptions);
    }


    /**
     * Uses the passed context rather than the stored activity.
     */
    public GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public boolean onCheckGooglePlayServices() {
        // Any other status, such as services missing or needing an update, gives false.
        return GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * Backed by AppUtils storage; in the code shown, only disConnect writes it, setting it to
     * false.
     */
    public boolean getGoogleFitOpenFlag() {
        return AppUtils.getGoogleFitOpenFlag();
    }

    /**
     * True only when the account holds all four write scopes listed in fitnessOptions.
     */
    private boolean permissionApproved() {
        return GoogleSignIn.hasPermissions(getGoogleAccount(), fitnessOptions);
    }

    public void setGoogleFitOpenFlag(boolean flag) {
        AppUtils.setGoogleFitOpenFlag(flag);
    }

    /**
     * Plain holder for one reading; a zero field means that data type is skipped on upload.
     */
    public static class GoogleFitEntity {
        private float weight;
        private float heartRate;
        private float bodyFat;
        private float bmr;

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public float getHeartRate() {
            return heartRate;
        }

        public void setHeartRate(float heartRate) {
            this.heartRate = heartRate;
        }

        public float getBodyFat() {
            return bodyFat;
        }

        public void setBodyFat(float bodyFat) {
            this.bodyFat = bodyFat;
        }

        public float getBmr() {
            return bmr;
        }

        public void setBmr(float bmr) {
            this.bmr = bmr;
        }

        public GoogleFitEntity(float weight, float heartRate, float bodyFat, float bmr) {
            this.weight = weight;
            this.heartRate = heartRate;
            this.bodyFat = bodyFat;
            this.bmr = bmr;
        }
    }

    /**
     * 登录结果回调
     */
    public interface LoginCallback {

        /**
         * 登录成功
         */
        void LoginSuccess();

        /**
         * 登录失败
         */
        void LoginFailure();

        /**
         * 用户权限 true:成功 false:失败
         */
        void authPermission(boolean isTrue);
    }

    /**
     * 登出结果回调
     */
    public interface LoginOutCallback {

        /**
         * 登出成功
         */
        void LoginOutSuccess();

        /**
         * 登出失败
         */
        void LoginOutFailure();

    }
}

/*
 * Uploads a finished scale measurement for the logged-in user and saves it to a local database
 * when the upload does not succeed, so a later call can resend it. load stops on a null result, no
 * user id, guest mode, a btId of "0", a repeated measure time or a weight of 0 or less. It then
 * compares the weight with the stored user weight and either uploads, drops the result, or first
 * asks the user through a WeighTipDialog. upLoadData builds the request map and saves the values
 * through HistoryMesureDataDao on a failed call or non-zero result code. checkUpLoad later sends
 * one saved row with the same keys, deletes it on success and uses isLoadFlag so only one such
 * upload runs at a time.
 */
package com.ralmevo.bodyfatscale.moudules.load;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.moudules.db.beans.HistoryMesureData;
import com.ralmevo.bodyfatscale.moudules.db.beans.HistoryMesureData_Table;
import com.ralmevo.bodyfatscale.moudules.db.daos.HistoryMesureDataDao;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.HttpsParameters;
import com.ralmevo.bodyfatscale.moudules.https.response.OriginalParametersResponse;
import com.ralmevo.bodyfatscale.ui.activity.MainActivity;
import com.ralmevo.bodyfatscale.ui.view.dialogs.WeighTipDialog;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;
import com.ralmevo.btlibrary.util.ULog;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     测量完成后自动上报数据
 * </pre>
 */
public class LoadData2Service {
    private static final String TAG = "LoadData2Service";
    /**
     * Only one tip dialog is held; load cancels the previous one before creating and showing a new
     * one.
     */
    private WeighTipDialog mWeighTipDialog;
    /**
     * Measure time of the last result that passed the duplicate check, kept per instance. It
     * starts as null and TextUtils.equals treats two nulls as equal, so a result whose measure
     * time is null is refused even on the first call.
     */
    private String lastUploadTime;

    /**
     * loadAuto selects the weight tolerance: automatic loads drop results 3 or more away from the
     * stored weight, while manual loads ask for confirmation at 2 or more.
     */
    public void load(final Context context, final Object itParent, final ScaleMeasureResult scaleMeasureResult, boolean loadAuto) {
        if (scaleMeasureResult == null) {
            return;
        }

        long mUserId = UserSpUtil.readLong("USER_ID");
        if (mUserId <= 0) {
            return;
        }
        if (Constants.isGuestModel) {
            return;
        }
        // A btId of "0" ends the call with nothing uploaded or saved.
        if (TextUtils.equals("0", scaleMeasureResult.getBtId())) {
            return;
        }
        if (TextUtils.equals(lastUploadTime, scaleMeasureResult.getMeasureTime())) {
            ULog.i(TAG, "发现两次上传的数据时间是一样的，拒绝上传此次数据");
            return;
        }
        // Recorded before the conversion and weight check, so a later result with the same time is
        // refused even if this one is dropped below for a weight of 0 or less.
        lastUploadTime = scaleMeasureResult.getMeasureTime();
        // Every value below comes from the result returned by
        // ScaleBaseUtils.checkScaleMeasureResult18old, not from the incoming object.
        final ScaleMeasureResult finalResult = ScaleBaseUtils.checkScaleMeasureResult18old(scaleMeasureResult);


        // Each float reading is passed through numFatmat once here, and those same values are both
        // sent and, on failure, saved.
        final float weight = numFatmat(finalResult.getWeight());
        if (weight <= 0) {
            return;
        }
        final float bodyFat = numFatmat(finalResult.getFat());
        final float bmi = numFatmat(finalResult.getBmi());
        final float bmr = numFatmat(finalResult.getBmr());
        final float internalFat = numFatmat(finalResult.getVisceralFat());
        final float muscleWeight = numFatmat(finalResult.getMuscleVolume());
        final float boneMass = numFatmat(finalResult.getBoneVolume());
        final float protein = numFatmat(finalResult.getProtein());
        final float water = numFatmat(finalResult.getWaterRate());
        float SMM = numFatmat(finalResult.getSkeletalMuscle());
        // Body score is cast to int here, so any fractional part is not sent.
        int bodyScore = (int) finalResult.getBodyScore();
        int bpm = finalResult.getBpm();
        finalResult.getBodyAge();


        // The difference is taken with Math.abs, so being lighter or heavier than the stored
        // weight counts the same.
        float myWEIGHT = UserSpUtil.readFloat("WEIGHT");
        // Example: a stored 60.0 and a measured 62.5 give 2.5, under 3, so an automatic load
        // uploads; a measured 63.0 gives 3.0 and is dropped with nothing saved.
        if (loadAuto && Math.abs(myWEIGHT - weight) >= 3) {
            return;
        }
        // With the same 60.0 and 62.5, a manual load reaches the dialog because 2.5 is at least 2;
        // below 2 it goes straight to the else branch.
        if (!loadAuto && Math.abs(myWEIGHT - weight) >= 2) {

            if (mWeighTipDialog != null) {
                mWeighTipDialog.cancel();
                mWeighTipDialog = null;
            }
            mWeighTipDialog = new WeighTipDialog(context);
            mWeighTipDialog.setListener(new WeighTipDialog.ICancelOkBtListener() {
                @Override
                public void cancel(final Dialog dlg) {
                    dlg.cancel();

                }

                @Override
                public void ok(Dialog dlg) {
                    dlg.cancel();
                    // Confirming uploads the values that were computed before the dialog was
                    // shown.
                    upLoadData(context, itParent, mUserId, finalResult, weight, bmi, bmr, bodyFat, internalFat, muscleWeight, boneMass, protein, water, SMM, bodyScore, bpm);
                }
            });
            mWeighTipDialog.show();
        } else {
            upLoadData(context, itParent, mUserId, finalResult, weight, bmi, bmr, bodyFat, internalFat, muscleWeight, boneMass, protein, water, SMM, bodyScore, bpm);
        }
    }

    /**
     * Takes the already converted values, so the request and the fallback save use identical
     * numbers.
     */
    private void upLoadData(final Context context, final Object itParent, final long mUserId, final ScaleMeasureResult finalResult, final float weight, final float bmi, final float bmr, final float bodyFat, final float internalFat, final float muscleWeight, final float boneMass, final float protein, final float water, final float SMM, final int bodyScore, final int bpm) {

        // Keys come from HttpsParameters. The skeletal muscle value goes under BONEMINERALCONTENT
        // here, in checkUpLoad and in the saved row, so these three places must change together.
        Map<String, Serializable> mMap = new HashMap<>();
        mMap.put(HttpsParameters.USER_ID, mUserId);
        mMap.put(HttpsParameters.WEIGHT, weight);
        mMap.put(HttpsParameters.BMI, bmi);
        mMap.put(HttpsParameters.BMR, bmr);
        mMap.put(HttpsParameters.ADIPOSE_RATE, bodyFat);
        mMap.put(HttpsParameters.VISCERAL_FAT, internalFat);
        mMap.put(HttpsParameters.MUSCLEQUANTITY, muscleWeight);
        mMap.put(HttpsParameters.BONEMASS, boneMass);
        mMap.put(HttpsParameters.PROTEIN, protein);
        mMap.put(HttpsParameters.MOISTURE, water);
        mMap.put(HttpsParameters.BONEMINERALCONTENT, SMM);
        mMap.put(HttpsParameters.BODY_SOCRE, bodyScore);
        // Body age is read from the result here rather than passed in, and it is sent without the
        // int cast used for the saved row.
        mMap.put(HttpsParameters.PHYSICA_AGE, finalResult.getBodyAge());
        mMap.put(HttpsParameters.HEART_RATE, bpm);
        mMap.put(HttpsParameters.TEST_DATE, finalResult.getMeasureTime());
        // A successful call with resultCode 0 is the only outcome that skips the local save.
        NetUtils.getInstance().uploadData(itParent, mMap, new HttpResponse<OriginalParametersResponse>() {
            @Override
            public void result(boolean success, String errMsg, OriginalParametersResponse originalParametersResponse) {
                if (success) {
                    if (originalParametersResponse.resultCode == 0) {
                        ULog.i(TAG, "-----上传测量数据----上传成功---");
                        // Only a MainActivity context refreshes its trend page after a successful
                        // upload.
                        if (context != null && context instanceof MainActivity) {
                            ((MainActivity) context).trendPagerRequestAvgData(false);
                        }
                        return;
                    } else {
                        ULog.i(TAG, "-----上传测量数据----上传失败：" + originalParametersResponse.resultMessage);
                    }
                } else {
                    // A network failure falls through to the same local save as a rejection by the
                    // server.
                    ULog.i(TAG, "-----上传测量数据----网络失败");
                }
                // 上传未成功时保存到本地数据库，稍后重传
                HistoryMesureDataDao.saveData(mUserId, finalResult.getMeasureTime(), bodyFat, weight, water, bmr, internalFat, muscleWeight, SMM, boneMass, bmi, protein, (int) finalResult.getBodyAge(), (int) finalResult.getBodyScore(), bpm);
            }
        });
    }

    /**
     * Calls NumUtils.numBaoLiuWei with a fixed second argument of 1, so each reading in load is
     * converted the same way.
     */
    private float numFatmat(float value) {
        return NumUtils.numBaoLiuWei(value, 1);
    }

    /**
     * True from the moment checkUpLoad starts a request until its callback runs, on any outcome; a
     * second call in that window returns at once.
     */
    private boolean isLoadFlag;

    /**
     * Uploads at most one saved row per call, so sending several saved rows takes repeated calls.
     */
    public void checkUpLoad(final Object itParent) {

        ULog.i(TAG, "-----数据库--checkUpLoad");
        // Without a network connection it returns before reading any row, and isLoadFlag stays
        // unchanged.
        if (!NetUtils.available()) {
            return;
        }
        if (isLoadFlag) {
            ULog.i(TAG, "-----数据库有数据正在上传 return");
            return;
        }

        final long mUserId = UserSpUtil.readLong("USER_ID");
        if (mUserId <= 0) {
            return;
        }
        // querySingle fetches one row for this user with no ordering, so the database decides
        // which saved row goes first.
        final HistoryMesureData historyMesureData = new Select()
                .from(HistoryMesureData.class)
                .where(HistoryMesureData_Table.userID.eq(mUserId)).querySingle();

        // An empty result returns before isLoadFlag is set, so it never blocks later calls.
        if (historyMesureData == null) {
            ULog.i(TAG, "-----数据库没有要上传的数据：");
            return;
        }
        isLoadFlag = true;
        ULog.i(TAG, "准备上传数据库保存的数据：" + historyMesureData.toString());
        Map<String, Serializable> mMap = new HashMap<>();
        mMap.put(HttpsParameters.USER_ID, mUserId);
        mMap.put(HttpsParameters.WEIGHT, historyMesureData.weight);
        mMap.put(HttpsParameters.BMI, historyMesureData.bmi);
        mMap.put(HttpsParameters.BMR, historyMesureData.bmr);
        mMap.put(HttpsParameters.ADIPOSE_RATE, historyMesureData.fat);
        mMap.put(HttpsParameters.VISCERAL_FAT, historyMesureData.visceralFat);
        mMap.put(HttpsParameters.MUSCLEQUANTITY, historyMesureData.muscleVolume);
        mMap.put(HttpsParameters.BONEMASS, historyMesureData.boneVolume);
        mMap.put(HttpsParameters.PROTEIN, historyMesureData.protein);
        mMap.put(HttpsParameters.MOISTURE, historyMesureData.waterRate);
        mMap.put(HttpsParameters.BONEMINERALCONTENT, historyMesureData.skeletalMuscle);
        mMap.put(HttpsParameters.BODY_SOCRE, historyMesureData.bodyScore);
        mMap.put(HttpsParameters.PHYSICA_AGE, historyMesureData.bodyAge);
        mMap.put(HttpsParameters.HEART_RATE, historyMesureData.bpm);
        mMap.put(HttpsParameters.TEST_DATE, historyMesureData.measureTime);

        // Same keys as upLoadData, filled from the saved row's fields.
        NetUtils.getInstance().uploadData(itParent, mMap, new HttpResponse<OriginalParametersResponse>() {
            @Override
            public void result(boolean success, String errMsg, OriginalParametersResponse originalParametersResponse) {
                if (success) {
                    if (originalParametersResponse.resultCode == 0) {
                        ULog.i(TAG, "--数据库---上传测量1数据----上传成功---");
                        // The row is deleted only after the server accepts it; on a rejection or a
                        // network failure it stays for the next checkUpLoad.
                        historyMesureData.delete();
                    } else {
                        ULog.i(TAG, "--数据库---上传测量1数据----上传失败：" + originalParametersResponse.resultMessage);
                    }
                } else {
                    ULog.i(TAG, "--数据库---上传测量1数据----网络失败");
                }
                // Cleared on every callback path, so the next checkUpLoad can pick another row or
                // retry this one.
                isLoadFlag = false;
            }
        });

    }
}

/*
 * Turns the loose values of one measurement into a HistoryMesureData row and writes it through
 * DBFlow, then logs the stored row. It keeps no state of its own.
 */
package com.ralmevo.bodyfatscale.moudules.db.daos;

import com.ralmevo.bodyfatscale.moudules.db.beans.HistoryMesureData;
import com.ralmevo.btlibrary.util.ULog;

/**
 * Writes measurements that could not be uploaded to the local database.
 */
public class HistoryMesureDataDao {
    private static final String TAG = "HistoryMesureDataDao";

    /**
     * Stores one measurement for a later upload (note: bodyAge comes before bodyScore here).
     */
    public static void saveData(long userID, String measureTime, float fat, float weight, float waterRate,
                                float bmr, float visceralFat, float muscleVolume, float skeletalMuscle,
                                float boneVolume, float bmi, float protein, int bodyAge, int bodyScore, int bpm) {
        // Because the new object starts with id 0, save() inserts a fresh row each time instead of
        // updating an old one, so two calls with equal values give two rows.
        HistoryMesureData data = new HistoryMesureData();
        data.userID = userID;
        data.measureTime = measureTime;
        data.fat = fat;
        data.weight = weight;
        data.waterRate = waterRate;
        data.bmr = bmr;
        data.visceralFat = visceralFat;
        data.muscleVolume = muscleVolume;
        data.skeletalMuscle = skeletalMuscle;
        data.boneVolume = boneVolume;
        data.bmi = bmi;
        data.protein = protein;
        data.bodyAge = bodyAge;
        data.bodyScore = bodyScore;
        data.bpm = bpm;
        // The write runs on the calling thread.
        data.save();
        ULog.i(TAG, "saved: " + data);
    }
}

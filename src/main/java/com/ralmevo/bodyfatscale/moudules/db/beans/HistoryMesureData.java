/*
 * Defines one DBFlow table row for a measurement whose upload failed, in the app's AppDatabase.
 * HistoryMesureDataDao fills and saves a row, and a later upload reads the rows back. Every column
 * is a public field, so DBFlow maps it directly with no accessors.
 */
package com.ralmevo.bodyfatscale.moudules.db.beans;

import com.ralmevo.bodyfatscale.moudules.db.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A measurement whose upload failed, kept until LoadData2Service.checkUpLoad sends it. Columns
 * as in HistoryMesureData_Table; skeletalMuscle travels as boneMineralContent.
 */
@Table(database = AppDatabase.class)
public class HistoryMesureData extends BaseModel {
    /**
     * A new object keeps id 0, so the database hands out the key when the row is inserted.
     */
    @PrimaryKey(autoincrement = true)
    public long id;
    /**
     * Stored as a long, the same type LoginResponse uses for userId.
     */
    @Column
    public long userID;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    @Column
    public String measureTime;
    /**
     * HistoryMesureDataDao.saveData has no parameter for this column, so rows saved through it
     * keep 0 here.
     */
    @Column
    public float resistance;
    @Column
    public float fat;
    @Column
    public float weight;
    @Column
    public float waterRate;
    @Column
    public float bmr;
    @Column
    public float visceralFat;
    @Column
    public float muscleVolume;
    @Column
    public float skeletalMuscle;
    @Column
    public float boneVolume;
    @Column
    public float bmi;
    @Column
    public float protein;
    /**
     * Score, body age and heart rate are whole numbers; every other body value is a float.
     */
    @Column
    public int bodyScore;
    @Column
    public int bodyAge;
    @Column
    public int bpm;

    @Override
    public String toString() {
        // Resistance is not part of this log line.
        return "HistoryMesureData{id=" + id + ", userID=" + userID + ", measureTime=" + measureTime
                + ", weight=" + weight + ", fat=" + fat + ", bmi=" + bmi + ", bmr=" + bmr
                + ", waterRate=" + waterRate + ", visceralFat=" + visceralFat + ", muscleVolume=" + muscleVolume
                + ", skeletalMuscle=" + skeletalMuscle + ", boneVolume=" + boneVolume + ", protein=" + protein
                + ", bodyScore=" + bodyScore + ", bodyAge=" + bodyAge + ", bpm=" + bpm + "}";
    }
}

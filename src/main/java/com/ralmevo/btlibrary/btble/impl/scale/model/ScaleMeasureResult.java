/*
 * Mutable holder that is filled field by field through setters, so any value never set stays 0 or
 * null. Sex and connectBlueName have setters but no getters, so they can be read back only through
 * toString. OfflineMeasureResult extends it with its suspected flag, and its toString wraps this
 * one's.
 */
package com.ralmevo.btlibrary.btble.impl.scale.model;

import com.ralmevo.btlibrary.btble.ble.model.MeasureResult;

/**
 * A final measurement with its body composition, as MeasureResultAnalyzer computes it. Weight is in
 * kg; weightUnit is the unit the scale showed ("kg" or "lb").
 */
public class ScaleMeasureResult extends MeasureResult {
    /**
     * An int code whose range and meaning are not checked here.
     */
    private int sex;
    private int age;
    private float weight;
    private float fat;
    private float waterRate;
    private float bmr;
    private float visceralFat;
    private float muscleVolume;
    private float skeletalMuscle;
    private float boneVolume;
    private float protein;
    private float bmi;
    private float resistance;
    private float bodyScore;
    private float bodyAge;
    /**
     * Beats per minute as an int, matching FatResult's unsigned heart-rate byte, while the other
     * readings are floats.
     */
    private int bpm;
    private String weightUnit;
    /**
     * Name of the scale the reading came from. It is written only by its setter and shows up only
     * in toString.
     */
    private String connectBlueName;

    /**
     * There is no getSex, so this value is visible only through toString.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getWeight() {
        return weight;
    }

    /**
     * No conversion happens here: the caller passes kg even when weightUnit says lb.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getWaterRate() {
        return waterRate;
    }

    public void setWaterRate(float waterRate) {
        this.waterRate = waterRate;
    }

    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(float visceralFat) {
        this.visceralFat = visceralFat;
    }

    public float getMuscleVolume() {
        return muscleVolume;
    }

    public void setMuscleVolume(float muscleVolume) {
        this.muscleVolume = muscleVolume;
    }

    public float getSkeletalMuscle() {
        return skeletalMuscle;
    }

    public void setSkeletalMuscle(float skeletalMuscle) {
        this.skeletalMuscle = skeletalMuscle;
    }

    public float getBoneVolume() {
        return boneVolume;
    }

    public void setBoneVolume(float boneVolume) {
        this.boneVolume = boneVolume;
    }

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getResistance() {
        return resistance;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public float getBodyScore() {
        return bodyScore;
    }

    public void setBodyScore(float bodyScore) {
        this.bodyScore = bodyScore;
    }

    public float getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(float bodyAge) {
        this.bodyAge = bodyAge;
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    /**
     * Any string is accepted; nothing here limits it to "kg" or "lb".
     */
    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * Stored as given, including null, which toString prints as 'null'.
     */
    public void setConnectBlueName(String connectBlueName) {
        this.connectBlueName = connectBlueName;
    }

    @Override
    public String toString() {
        // Lists every field of this class, then appends the base MeasureResult's own toString, so
        // the output nests one level for the base and two when called through
        // OfflineMeasureResult.
        return "ScaleMeasureResult{" +
                "sex=" + sex +
                ", age=" + age +
                ", weight=" + weight +
                ", fat=" + fat +
                ", waterRate=" + waterRate +
                ", bmr=" + bmr +
                ", visceralFat=" + visceralFat +
                ", muscleVolume=" + muscleVolume +
                ", skeletalMuscle=" + skeletalMuscle +
                ", boneVolume=" + boneVolume +
                ", protein=" + protein +
                ", bmi=" + bmi +
                ", resistance=" + resistance +
                ", bodyScore=" + bodyScore +
                ", bodyAge=" + bodyAge +
                ", bpm=" + bpm +
                ", weightUnit='" + weightUnit + '\'' +
                ", connectBlueName='" + connectBlueName + '\'' +
                ", " + super.toString() +
                '}';
    }
}

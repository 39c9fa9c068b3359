/*
 * Stand-in for the scale vendor's body-composition algorithm (com.chipsea.healthscale), which no
 * registry serves. Only the members MeasureResultAnalyzer calls, computed from height, weight, sex,
 * age and resistance with plain published estimates:
 * total body water Kushner & Schoeller (1986); fat-free mass = water / 0.732 and mineral = 6.8 % of
 * it, protein = the rest (four-compartment model); skeletal muscle Janssen et al. (2000); BMR
 * Mifflin-St Jeor (1990); the healthy fat percentage from ACE's categories (athlete or average).
 * Visceral fat rating, body age and score are simple estimates from these.
 */
package com.chipsea.healthscale;

public class CsAlgoBuilderEx {

    private float height;
    private float weight;
    private int sex;
    private int age;
    private float resistance;
    private int mode;

    /**
     * @param sex 1 male, 0 female
     * @param resistance ohm at 50 kHz
     */
    public void setUserInfo(float height, float weight, byte sex, int age, float resistance) {
        this.height = height;
        this.weight = weight;
        this.sex = sex;
        this.age = age;
        this.resistance = resistance;
    }

    /** 0 normal, 1 athlete **/
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Total body water, % of weight. **/
    public float getTFR() {
        return water() / weight * 100;
    }

    /** Basal metabolic rate, kcal/day. **/
    public float getBMR() {
        return 10 * weight + 6.25f * height - 5 * age + (sex == 1 ? 5 : -161);
    }

    /** Visceral fat rating, 1 and up. **/
    public float getVFR() {
        return Math.max(1, Math.round((bmi() - 18) * 0.8f + (fatRate() - idealFatRate()) * 0.3f + (age - 20) * 0.1f));
    }

    /** Skeletal muscle mass, kg. **/
    public float getSMM() {
        return 0.401f * impedanceIndex() + 3.825f * sex - 0.071f * age + 5.102f;
    }

    /** Soft lean mass, kg: fat-free mass less its mineral. **/
    public float getSLM() {
        return fatFree() - getMSW();
    }

    /** Mineral (bone) mass, kg. **/
    public float getMSW() {
        return fatFree() * 0.068f;
    }

    /** Protein mass, kg. **/
    public float getPM() {
        return fatFree() - water() - getMSW();
    }

    /** Body age: the age, older or younger by half the distance from the healthy fat percentage. **/
    public float getBodyAge() {
        return age + (fatRate() - idealFatRate()) / 2;
    }

    /** Body score 0-100: points off for fat percentage and BMI away from the healthy values. **/
    public int getScore() {
        int score = Math.round(100 - 1.5f * Math.abs(fatRate() - idealFatRate()) - 2 * Math.abs(bmi() - 22));
        return Math.max(0, Math.min(100, score));
    }

    private float impedanceIndex() {
        return height * height / resistance;
    }

    private float water() {
        return sex == 1 ? 0.396f * impedanceIndex() + 0.143f * weight + 8.399f
                : 0.382f * impedanceIndex() + 0.105f * weight + 8.315f;
    }

    private float fatFree() {
        return Math.min(water() / 0.732f, weight);
    }

    private float fatRate() {
        return (weight - fatFree()) / weight * 100;
    }

    private float idealFatRate() {
        if (sex == 1) {
            return mode == 1 ? 10 : 18;
        }
        return mode == 1 ? 17 : 25;
    }

    private float bmi() {
        return weight / (height * height / 10000);
    }
}

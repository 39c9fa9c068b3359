/*
 * Turns a raw scale reading plus a user profile into a filled ScaleMeasureResult or
 * OfflineMeasureResult. Both public methods create the result object and pass it to getResult.
 * getResult adjusts the resistance for two named scales, feeds the user data into one shared
 * CsAlgoBuilderEx and reads body-composition values back. It also formats the measurement time and
 * copies everything into the result, with negative values set to 0. The single instance and its
 * builder are created when the class loads, and every call reuses them.
 */
package com.ralmevo.btlibrary.btble.util;

import android.text.TextUtils;

import com.chipsea.healthscale.CsAlgoBuilderEx;
import com.ralmevo.btlibrary.btble.impl.scale.model.FatResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.OfflineMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.btble.impl.scale.model.WeightUnit;
import com.ralmevo.btlibrary.util.ULog;

/**
 *  体脂秤测量结果解析工具类
 */
public class MeasureResultAnalyzer {

    private static final String TAG = "MeasureResultAnalyzer";

    private static MeasureResultAnalyzer instance = new MeasureResultAnalyzer();
    private CsAlgoBuilderEx mBuilderEx;

    private MeasureResultAnalyzer() {
        mBuilderEx = new CsAlgoBuilderEx();
    }

    public static MeasureResultAnalyzer getInstance() {
        return instance;
    }

    public OfflineMeasureResult getOfflineMeasureResult(FatResult fatResult, ScaleUser scaleUser, String connectedBlueName) {
        if (fatResult == null || scaleUser == null) {
            return null;
        }

        OfflineMeasureResult result = new OfflineMeasureResult();
        // getResult catches its own exceptions, so the returned object may be only partly filled.
        this.getResult(fatResult, scaleUser, result, connectedBlueName);

        result.setSuspectedData(fatResult.isSuspectedData());
        return result;
    }

    public ScaleMeasureResult getMeasureResult(FatResult fatResult, ScaleUser scaleUser, String connectedBlueName) {
        if (fatResult == null || scaleUser == null) {
            return null;
        }

        ScaleMeasureResult result = new ScaleMeasureResult();
        this.getResult(fatResult, scaleUser, result, connectedBlueName);

        return result;
    }

    /**
     * 处理测量数据
     */
    private void getResult(FatResult fatResult, ScaleUser scaleUser, ScaleMeasureResult result, String connectedBlueName) {
        float weightResult = fatResult.getWeight();
        float fatResultValue = fatResult.getFat();
        float resistance = fatResult.getResistance();
        float fatEncryptResistance = fatResult.getResistance();

        if (TextUtils.equals(connectedBlueName, "Body Fat-B16")
                || TextUtils.equals(connectedBlueName, "Prozis Pulsar")) {
            //如果连接的是B16或Prozis秤 需要处理阻抗
            ULog.i(TAG, "收到的阻抗=" + fatEncryptResistance);
            // For these two scales the received value is rescaled and reduced by height, then
            // blended with weight before it reaches the algorithm; setResistance still gets the
            // raw value. Example: resistance 500, height 170 and weight 70 give
            // (50000+10000)/103-170 ≈ 412.52, then (412.52*60+2800+10000)/100 ≈ 375.51.
            float shiceResistance = (resistance *100 + 10000)/103 - scaleUser.getHeight();
            ULog.i(TAG, "实测阻抗=" + shiceResistance);


            fatEncryptResistance = (float) (1.0 * (shiceResistance * 60 + weightResult * 40 + 10000) /100);

            ULog.i(TAG, "传入sdk的 加密阻抗=" + fatEncryptResistance);
        }


        int sex = scaleUser.getSex();
        int age = scaleUser.getAge();
        float height = scaleUser.getHeight();
        scaleUser.getTarget();

        // Age is clamped to 18..80 for the algorithm only; the result still gets the user's own
        // age from scaleUser.
        if (age < 18) {
            age = 18;
        } else if (age > 80) {
            age = 80;
        }
        // Flips the sex code for the algorithm, so 0 becomes 1 and 1 becomes 0.
        int algoSex = 1 - sex;
        try {
            mBuilderEx.setUserInfo(height, weightResult, (byte)algoSex, age, fatEncryptResistance);

            ULog.i(TAG, "用户  分析测量结果 要计算的信息----身高--" + height + "---性别=" + algoSex + "---年龄="
                    + age + "---体重--" + weightResult + "----脂肪---" + fatResultValue);

            // The getters below run after setUserInfo and setMode on the shared builder, so each
            // call replaces the previous user's inputs.
            mBuilderEx.setMode(scaleUser.getRoleType());


            // -1 marks a metric that was not computed; errorDataTo0 later turns these into 0, so a
            // reading without a positive fat value reports 0 for all of them.
            float wr = -1;
            float bv = -1;
            float bmr = -1;
            float vf = -1;
            float mv = -1;
            float mw = -1;
            float protein=-1;
            float bmi = 0;
            int ba = 0;
            int score = 0;

            if (fatResultValue > 0 && age>=18) {
                wr = mBuilderEx.getTFR();
                bmr = mBuilderEx.getBMR();
                vf = mBuilderEx.getVFR();
                mv = mBuilderEx.getSMM();
                bv = mBuilderEx.getSLM();
                mw = mBuilderEx.getMSW();
                ba = (int) mBuilderEx.getBodyAge();
                int disAge = ba - age;
                //修正
                if (Math.abs(disAge) > 10) {
                    if (ba > age) {
                        ba = age + 10;
                    } else {
                        ba = age - 10;
                    }
                }
                if (ba < 0) {
                    ba = 0;
                }

                protein = mBuilderEx.getPM();
                score = mBuilderEx.getScore();

                ULog.i(MeasureResultAnalyzer.TAG, "----analyzeMeasureResult-----nike = " + scaleUser.getNike()
                        + ", wr =" + wr
                        + ", bmr =" + bmr
                        + ", vf =" + vf
                        + ", mv =" + mv
                        + ", bv =" + mw
                        + ", fatResult = " + fatResultValue
                        + ", weightResult = " + weightResult
                        + ", ba = " + ba
                        + ", protein = " + protein
                        + ", score = " + score);

                protein = dbzKgToPer(protein, weightResult);
                ULog.i(TAG, "-----analyzeMeasureResult------BMI-------" + bmi);
            }


            // BMI is computed even when the fat value is missing, since it needs only weight and
            // height.
            bmi = getBmi(weightResult, height);

            String year = fatResult.getYear() + "";
            // Month, day, hour, minute and second are zero-padded to two digits, giving year-MM-dd
            // HH:mm:ss; the year is used as it comes.
            String month = numberFormat("" + fatResult.getMonth());
            String day = numberFormat("" + fatResult.getDay());
            String hour = numberFormat("" + fatResult.getHour());
            String minute = numberFormat("" + fatResult.getMinute());
            String second = numberFormat("" + fatResult.getSecond());

            StringBuffer measureTime = new StringBuffer(year).append("-")
                    .append(month).append("-")
                    .append(day).append(" ")
                    .append(hour).append(":")
                    .append(minute).append(":")
                    .append(second);

            result.setBtId(scaleUser.getBtId());
            result.setSex(scaleUser.getSex());
            result.setAge(scaleUser.getAge());
            result.setMac(scaleUser.getMac());
            result.setWeight(errorDataTo0(weightResult));
            result.setFat(errorDataTo0(fatResultValue));
            result.setMeasureTime(measureTime.toString());
            result.setWaterRate(errorDataTo0(wr));
            result.setBmr(errorDataTo0(bmr));
            result.setVisceralFat(errorDataTo0(vf));
            result.setMuscleVolume(errorDataTo0(bv));
            result.setSkeletalMuscle(errorDataTo0(mv));
            result.setBoneVolume(errorDataTo0(mw));
            result.setProtein(errorDataTo0(protein));
            result.setBmi(errorDataTo0(bmi));
            result.setResistance(errorDataTo0(resistance));
            result.setBodyScore(errorDataTo0(score));
            result.setBpm((int) errorDataTo0(fatResult.getBpm()));
            result.setBodyAge(ba);
            result.setConnectBlueName(connectedBlueName);
            result.setWeightUnit((fatResult.getUnitIsKG() ? WeightUnit.KG : WeightUnit.LB).toString());

        } catch (Exception e) {
            // Any exception stops the copying at that point; setters that already ran keep their
            // values, and the caller still receives the object.
            ULog.e(MeasureResultAnalyzer.TAG, "-------getResult--------e.getMessage()= " + e.getMessage());
        }
    }

    /**
     *  设置数字格式
     *
     * @param number 待格式化数据
     * @return string 规定的数字格式
     */
    private String numberFormat(String number) {
        // Pads only a single-character string: "5" becomes "05" and "12" stays as it is.
        return number.length() < 2 ? "0" + number : number;
    }


    /**
     * 获取身体质量指数
     *
     * @param userWeight 体重
     * @param userHeight 身高
     */
    private float getBmi(float userWeight, float userHeight) {
        // Dividing the squared height by 10000 turns a centimetre height into square metres, and
        // the result is rounded to one decimal. Example: 70 kg at 175 cm gives 70/3.0625 ≈ 22.857,
        // so 22.9.
        return (float) (Math.round((userWeight / (userHeight * userHeight / 10000)) * 10)) / 10;
    }


    /**
     * 蛋白质公斤数转百分比
     */
    private float dbzKgToPer(float kg, float weight) {
        // Rounds to one decimal and caps at 100. Example: 10 kg out of 70 gives 14.2857, so 14.3.
        return  Math.min(Math.round((kg / weight * 100) * 10) / 10f, 100);
    }

    /**
     * 如果秤发过来的数据包解析中有错误数据，则将错误数据项置为0
     */
    private float errorDataTo0(float value) {
        // Every negative value, including the -1 markers, becomes 0; NaN passes through unchanged
        // because the comparison is false.
        if (value < 0) {
            return 0;
        } else {
            return value;
        }
    }
}

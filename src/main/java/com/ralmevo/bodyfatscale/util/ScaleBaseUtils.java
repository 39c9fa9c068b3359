/*
 * Gives helpers for scale results and how they are shown. It zeroes body-composition values for
 * users under 18 and clamps negatives. It parses "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" strings
 * into epoch millis or into localized text through SpecialText. It converts kg to lb with rounding
 * that depends on the connected scale's Bluetooth name, and it orders, sizes and aligns text by
 * locale, with "iw" as the right-to-left case. The unit comes from the shared flag
 * Constants.isKgUnit and the device name from the ScaleMessageAnalyser singleton, so the same
 * input can convert differently as those change.
 */
package com.ralmevo.bodyfatscale.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.ApplicationHelper;
import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.btlibrary.btble.impl.scale.ScaleMessageAnalyser;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleMeasureResult;
import com.ralmevo.btlibrary.util.ULog;

import java.util.Date;
import java.util.Locale;

public class ScaleBaseUtils {

    private static final String TAG = "ScaleBaseUtils";

    //如果年龄小于18，各项值置为0；所有负值修正为0
    public static ScaleMeasureResult checkScaleMeasureResult18old(ScaleMeasureResult scaleMeasureResult) {
        // Changes and returns the same object; null gives null. Only the ten listed fields are
        // touched: for age under 18 they become 0, and for every age any negative one is clamped
        // to 0.
        if (scaleMeasureResult == null) {
            return null;
        }
        ULog.i(TAG,scaleMeasureResult.toString());
        if (scaleMeasureResult.getAge() < 18) {
            scaleMeasureResult.setVisceralFat(0.0f);
            scaleMeasureResult.setBodyAge(0.0f);
            scaleMeasureResult.setBodyScore(0.0f);
            scaleMeasureResult.setSkeletalMuscle(0.0f);
            scaleMeasureResult.setBmr(0.0f);
            scaleMeasureResult.setMuscleVolume(0.0f);
            scaleMeasureResult.setBoneVolume(0.0f);
            scaleMeasureResult.setProtein(0.0f);
            scaleMeasureResult.setFat(0.0f);
            scaleMeasureResult.setWaterRate(0.0f);
        }

        // This runs for every age; for minors the values are already 0, so it changes nothing for
        // them.
        scaleMeasureResult.setVisceralFat(revisedData(scaleMeasureResult.getVisceralFat()));
        scaleMeasureResult.setBodyAge(revisedData(scaleMeasureResult.getBodyAge()));
        scaleMeasureResult.setBodyScore(revisedData(scaleMeasureResult.getBodyScore()));
        scaleMeasureResult.setSkeletalMuscle(revisedData(scaleMeasureResult.getSkeletalMuscle()));
        scaleMeasureResult.setBmr(revisedData(scaleMeasureResult.getBmr()));
        scaleMeasureResult.setMuscleVolume(revisedData(scaleMeasureResult.getMuscleVolume()));
        scaleMeasureResult.setBoneVolume(revisedData(scaleMeasureResult.getBoneVolume()));
        scaleMeasureResult.setProtein(revisedData(scaleMeasureResult.getProtein()));
        scaleMeasureResult.setFat(revisedData(scaleMeasureResult.getFat()));
        scaleMeasureResult.setWaterRate(revisedData(scaleMeasureResult.getWaterRate()));


        return scaleMeasureResult;
    }

    /**
     * Returns 0 for negatives. NaN fails the < test and passes through unchanged.
     */
    private static float  revisedData(float v){
        if(v<0){
            return 0;
        }else{
            return v;
        }
    }

    /**
     * fatmat picks the output: 0 gives the date with year, 1 the date without year, 2 the time
     * only and 3 the date and time. Any other value gives "". A 10-character date such as
     * "2020-07-05" is padded to midnight first.
     */
    public static String timeFatmat(String timeStr, int fatmat) {
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        if (timeStr.length() == 10) {
            //xxxx-xx-xx
            timeStr = timeStr + " " + "00:00:00";
        }
        // Only exactly 19 characters are accepted. Fields are read at fixed offsets, so separators
        // are never checked, and a non-numeric field becomes 0 through string2Int.
        if (timeStr.length() != 19) {
            ULog.i(TAG,timeStr);
            return "";
        }
        int year = NumUtils.string2Int(timeStr.substring(0, 4));
        int month = NumUtils.string2Int(timeStr.substring(5, 7));
        int day = NumUtils.string2Int(timeStr.substring(8, 10));

        int h = NumUtils.string2Int(timeStr.substring(11, 13));
        int m = NumUtils.string2Int(timeStr.substring(14, 16));
        int s = NumUtils.string2Int(timeStr.substring(17, 19));
        String result = "";
        if (fatmat == 1) {
            // The Date constructor takes years since 1900 and a 0-based month in the default time
            // zone: 2020-07-05 becomes Date(120, 6, 5, ...).
            result = SpecialText.formatDateStampString1(new Date(year - 1900, month - 1, day, h, m, s).getTime());
        } else if (fatmat == 2) {
            result = SpecialText.formatDateStampString2(new Date(year - 1900, month - 1, day, h, m, s).getTime());
        } else if (fatmat == 3) {
            result = SpecialText.formatDateStampString3(new Date(year - 1900, month - 1, day, h, m, s).getTime());
        } else if (fatmat == 0) {
            result = SpecialText.formatDateStampString0(new Date(year - 1900, month - 1, day, h, m, s).getTime());
        }
        ULog.i(TAG,"--fatmat="+fatmat+ "----year=" + year + "--month=" + month + "--day=" + day + "--h=" + h + "--m=" + m + "--s=" + s+"\n"+result);
        return result;
    }

    /**
     * Parses the same way as timeFatmat but returns epoch milliseconds in the default time zone,
     * or 0 for empty or wrongly sized input.
     */
    public static long getTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0;
        }
        if (timeStr.length() == 10) {
            //xxxx-xx-xx
            timeStr = timeStr + " " + "00:00:00";
        }
        if (timeStr.length() != 19) {
            ULog.i(TAG+"--getTime",timeStr);
            return 0;
        }
        int year = NumUtils.string2Int(timeStr.substring(0, 4));
        int month = NumUtils.string2Int(timeStr.substring(5, 7));
        int day = NumUtils.string2Int(timeStr.substring(8, 10));

        int h = NumUtils.string2Int(timeStr.substring(11, 13));
        int m = NumUtils.string2Int(timeStr.substring(14, 16));
        int s = NumUtils.string2Int(timeStr.substring(17, 19));
        return  new Date(year - 1900, month - 1, day, h, m, s).getTime();
    }

    /**
     * 设置字体大小，中国地区为 11，其余为 10
     * @param textViews
     */
    public static void setTextViewSize1(Context context, TextView... textViews) {
        // A null context or no views leaves sizes unchanged. setTextSize(float) is in sp, and
        // every element of textViews must be non-null.
        if (context == null) {
            return;
        }
        float textsize = 10f;
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry().toLowerCase();
        if (country.contains("cn")) {//中文
            textsize = 11f;
        }

        if (textViews == null || textViews.length == 0) {
            return;
        }
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            textView.setTextSize(textsize);
        }
    }

    public static String getStr(int resId) {
        // Needs ApplicationHelper.mApplicationContecx to be set before the first call.
        return ApplicationHelper.mApplicationContecx.getResources().getString(resId);
    }


    /**
     * 千克转化为磅
     *
     * @param weightKG
     */
    public static float kg2lb(float weightKG) {
        // 144480 / 65536 equals 2.20458984375 exactly, so "Body Fat-B1", "lnv", "B-BF101" and any
        // other or unset name all get the same unrounded product. Only the B16 and Prozis branch
        // rounds.
        float res = 0;
        if (TextUtils.equals(ScaleMessageAnalyser.getInstance().connectedBlueName, "Body Fat-B1")) {
            res = (float) (weightKG * 2.20458984375);
        } else if (TextUtils.equals(ScaleMessageAnalyser.getInstance().connectedBlueName, "lnv")) {
            res = (float) (weightKG * 2.20458984375);
        } else if (TextUtils.equals(ScaleMessageAnalyser.getInstance().connectedBlueName, "B-BF101")) {
            res = (float) (weightKG * 2.20458984375);
        } else if (TextUtils.equals(ScaleMessageAnalyser.getInstance().connectedBlueName, "Body Fat-B16")
                || TextUtils.equals(ScaleMessageAnalyser.getInstance().connectedBlueName, "Prozis Pulsar")) {
            // For "Body Fat-B16" and "Prozis Pulsar" the pounds are rounded to one decimal, then
            // raised by 0.1 when the tenths digit is odd. For example, 70 kg gives 154.3213, then
            // 154.3; the tenths digit 3 is odd, so the result is 154.4.
            float res_one_new = (float) (weightKG * 2.20458984375);
            float res_one = NumUtils.numBaoLiuWei(res_one_new, 1);
            float res_600w = numBaoLiuWei6(res_one);
            float tenthsParity = (int) (res_600w * 10) % 2;//奇数 就增加一个0.1
            res = tenthsParity != 0 ? (float) (res_600w + 0.1) : res_600w;

        } else {
            res = (float) (weightKG * 144480.0 / 65536.0);
        }

        return res;
    }

    /*
    保留6位小数 四舍五入
     */
    private static float numBaoLiuWei6(float num) {
        // Math.round(float) returns an int, so this holds only for magnitudes below about 2147,
        // where num × 1,000,000 still fits.
        return (float) (Math.round(num * 1000000) / 1000000.0);
    }


    /**
     * kg&lb 数据适配
     *
     * @param kg
     */
    public static float adapterDataFloat(float kg) {
        // Converts only when Constants.isKgUnit is false; otherwise it returns the kg value
        // unchanged.
        float outFloat = 0;
        if (!Constants.isKgUnit) {
            //lb
            outFloat = kg2lb(kg);
        } else {
            //kg
            outFloat = kg;
        }
        return outFloat;
    }
    /**
     * Makes the same unit choice as adapterDataFloat, then truncates to one decimal: in kg mode
     * 65.38 becomes 65.3.
     */
    public static float adapterDataFloat_oushu(float kg) {
        float outFloat = 0;
        if (!Constants.isKgUnit) {
            //lb
            outFloat = kg2lb(kg);
        } else {
            //kg
            outFloat = kg;
        }
        return  NumUtils.numBaoLiuWei1_down(outFloat);
    }

    /**
     * 拼接数据 : 13.2kg
     */
    public static String unitDisplay(String data, String unit) {
        // Both locale branches put data before unit; only the log text differs.
        String temp = "";
        String local = AppUtils.getLocalStr();
        if (TextUtils.equals(local, "iw")) {
            temp = data + unit;
            ULog.i(TAG, "unitDisplay result1 = " + temp);
        } else {
            temp = data + unit;
            ULog.i(TAG, "unitDisplay result2 = " + temp);
        }
        return temp;
    }

    //处理在希伯来语情况下,显示顺序相反的情况
    public static String unitDisplay2(String data, String unit) {
         String local = AppUtils.getLocalStr();
         // For "iw" the unit comes before the number ("kg13.2"); otherwise it comes after
         // ("13.2kg").
         if (TextUtils.equals(local, "iw")) {
            String format1=unit+data;
            ULog.i(TAG, "unitDisplay result1 = "+format1);
            return format1;
        } else {
            String format1=data+unit;
            ULog.i(TAG, "unitDisplay result2 = "+format1);
            return format1;
        }

    }
    //处理在希伯来语情况下
    public static String placeHolder2(String format, String str1, String str2) {
        // Both branches format the same way with the two strings.
        String local = AppUtils.getLocalStr();
        if (TextUtils.equals(local, "iw")) {
            return String.format(format,str1,str2);
        } else {
            return String.format(format,str1,str2);
        }
    }
    /**
     * For "iw" this returns ""; elsewhere format gets a float, a String, a float and a String in
     * that order, so its specifiers must match that order.
     */
    public static String placeHolder4(String format, float f, String go, float deep, String sed) {
        String local = AppUtils.getLocalStr();
        if (TextUtils.equals(local, "iw")) {
            return "";
        } else {
            return String.format(format,f,go,deep,sed);
        }
    }



    /**
     * The float goes through string concatenation, so whole values keep ".0": 70f with "kg"
     * becomes "70.0kg".
     */
    public static String unitDisplay(float data, String unit) {
        return unitDisplay("" + data, unit);
    }

    //2020-07 格式化为本地化的月份数字

    public static String intNumFatmat7(String timeStr) {
        // Accepts only 7-character "yyyy-MM" input and returns the month as a locale-formatted
        // number, for example "2020-07" becomes "7" in a Latin-digit locale; anything else gives
        // "".
        if (TextUtils.isEmpty(timeStr)) {
            return "";
        }
        if (timeStr.length() == 7) {
            //xxxx-xx
            int month = NumUtils.string2Int(timeStr.substring(5, 7));

            return SpecialText.numberLocle_i(ApplicationHelper.mApplicationContecx,month);
        }
        return "";

    }

    //2020-07 格式化为 七月
    public static String monthFatmat(String timeStr) {
        // Empty, wrongly sized or month-0 input is logged and gives "".
        if (TextUtils.isEmpty(timeStr)) {
            ULog.i(TAG,"格式化月出现错误数据--"+timeStr);
            return "";
        }
        if (timeStr.length() == 7) {
            //xxxx-xx
            int month = NumUtils.string2Int(timeStr.substring(5, 7));
            if (month<=0) {
                ULog.i(TAG,"格式化月出现错误数据--"+timeStr);
                return "";
            }
            String[] months = ApplicationHelper.mApplicationContecx.getResources().getStringArray(R.array.months);
            // A month above 12 is logged and clamped to 12. The 1-based month then indexes
            // R.array.months, which needs at least 12 entries: "2020-07" reads months[6].
            if (month>12) {
                ULog.i(TAG,"格式化月出现错误数据--"+timeStr);
                month=12;
            }
            return months[month-1];
        }
        ULog.i(TAG,"格式化月出现错误数据--"+timeStr);
        return "";

    }

    //根据 语言 设置 gravity 方向
    public static void updateGravityByLocal(EditText... editText) {
        // Gravity.LEFT and RIGHT are absolute, so layout direction does not flip them. Hebrew gets
        // right alignment; all other locales get left.
        String local = AppUtils.getLocalStr();
        int gravit=Gravity.LEFT;
        if (TextUtils.equals(local, "iw")) {
            gravit=Gravity.RIGHT;
        }
        for (EditText editText1:editText){
            editText1.setGravity(gravit);
        }
    }

    /**
     * 根据身高(cm)计算最高理想体重, 按 BMI 24 计算
     */
    public static float getIdeaWeightMax(int stature) {
        // cm² × 0.0001 gives m²: 170 cm gives 2.89 m², and × 24 gives 69.36 kg.
        return (float) (stature * stature * 0.0001 * 24);
    }

    /**
     * 根据身高(cm)计算最低理想体重, 按 BMI 18.5 计算
     */
    public static float getIdeaWeightMin(int stature) {
        // 170 cm gives 2.89 m², and × 18.5 gives 53.465 kg.
        return (float) (stature * stature * 0.0001 * 18.5);
    }

    /**
     * 磅 转 千克
     */
    public static float lb2kg(float weightLB) {
        // Inverts the 144480 / 65536 factor that kg2lb uses outside the B16 and Prozis branch, so
        // that round trip returns the input up to float rounding.
        return (float) (weightLB * 65536.0 / 144480.0);
    }



}

/*
 * Parses strings to numbers, returning a fallback instead of throwing, and cuts floats to one or
 * two decimals by rounding or by truncation toward zero.
 */
package com.ralmevo.bodyfatscale.util;

import android.text.TextUtils;

public class NumUtils {

    public static int string2Int(String intStr){
       return string2Int(intStr,0);
    }
    /**
     * Null, empty or unparsable input, such as "3.5" or a value beyond int range, yields
     * defaultint.
     */
    public static int string2Int(String intStr,int defaultint){
        if(TextUtils.isEmpty(intStr)){
            return defaultint;
        }
        try {
            return Integer.parseInt(intStr);
        } catch (Exception e) {
            return defaultint;
        }
    }

    public static float string2Float(String floatStr){
        if(TextUtils.isEmpty(floatStr)){
            return 0.0f;
        }
        try {
            return Float.parseFloat(floatStr);
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 四舍五入保留一位小数
     *
     * @param num 原始数据
     * @param xiaoShuNum  未使用
     */
    public static float numBaoLiuWei(float num,int xiaoShuNum) {
        // Always rounds to one decimal, whatever xiaoShuNum is: 72.46 becomes round(724.6) = 725,
        // then 72.5.
        return (float) (Math.round(num * 10) / 10.0);
    }
    public static float numBaoLiuWei1_down(float num) {
        // Truncates toward zero: 72.46 becomes 72.4, and -1.25 becomes -1.2.
        return (float) ((int)(num*10)*1.0/10);
    }
    public static float numBaoLiuWei2_down(float num) {
        return (float) ((int)(num*100)*1.0/100);

    }
}

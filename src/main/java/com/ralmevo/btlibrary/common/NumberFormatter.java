package com.ralmevo.btlibrary.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 数字格式化类
 */
public class NumberFormatter {

	/**
	 * 数字格式化（千分位，保留两位小数）
	 * 
	 * @param number
	 *            需要格式化的数字
	 */
	public static String formatComma(double number) {
		// Digits are grouped by three, with exactly two decimals. Values below 1 lose the leading
		// zero, so 0.5 gives ".50".
		DecimalFormat df = new DecimalFormat(",###.00");
		return df.format(number);// 将格式化后的数值 String 返回
		// (137,189,973.00)
	}

	/**
	 * 数字格式化（取整）
	 * 
	 * @param number
	 *            需要格式化的数字
	 */
	public static String formatInt(double number) {
		// DecimalFormat rounds half-even by default: 2.5 gives "2" and 3.5 gives "4".
		DecimalFormat df = new DecimalFormat("#");
		return df.format(number);// 将格式化后的数值 String 返回 (2)
	}

	/**
	 * 数字格式化（科学计数法）
	 * 
	 * @param number
	 *            需要格式化的数字
	 */
	public static String formatScience(double number) {
		DecimalFormat df = new DecimalFormat("#.####E0");
		return df.format(number);// 将格式化后的数值 String 返回
	}

	/**
	 * 数字格式化
	 * 
	 * @param scale
	 *            保留多少位小数点
	 * @param number
	 *            需要格式化的数字
	 */
	public static float format(int scale, double number) {
		// new BigDecimal(double) keeps the exact binary value. 2.675 is stored slightly below, so
		// it rounds to 2.67 at scale 2. The result is then narrowed to float.
		BigDecimal b = new BigDecimal(number);
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * 数字格式化
	 * 
	 * @param scale
	 *            保留多少位小数点
	 * @param number
	 *            需要格式化的数字
	 */
	public static String formatLocle(int scale, double number) {
		// Any scale outside 0 to 4 falls back to two decimals.
		String digital = "0.00";
		switch (scale) {
		case 0:
			digital = "0";
			break;
		case 1:
			digital = "0.0";
			break;
		case 2:
			digital = "0.00";
			break;
		case 3:
			digital = "0.000";
			break;
		case 4:
			digital = "0.0000";
			break;
		}
		DecimalFormat df = new DecimalFormat(digital);
		return df.format(number);
	}
	
	
	/**
	 * 百分比格式化
	 * 
	 * @param fractionDigits 最少保留的小数位数
	 * @param number 百分数值
	 */
	public static String formatPercentLocle(int fractionDigits, double number){
		// 获得百分比格式
		NumberFormat nf = NumberFormat.getPercentInstance();
		// 设置最少保留的小数位数
		nf.setMinimumFractionDigits(fractionDigits);
		// 四舍五入；数值加上 0.000001f 以避免如 0.445 被舍为 0.44
		nf.setRoundingMode(RoundingMode.HALF_UP);// RoundingMode.HALF_UP 四舍五入
		// The input is already a percent, and the percent format multiplies by 100, hence the
		// division. For example, 12.5 with one digit gives "12.5%".
		return nf.format((number + 0.000001f) / 100);
	}
}

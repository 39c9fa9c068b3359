/*
 * Gives string helpers: resource lookup through the application context, a null-or-empty check,
 * and showing a number with its unit in a TextView where part of the text gets an absolute size.
 * For "iw" the unit comes first and is sized; for "ru" the trailing unit is sized; other locales
 * get plain text.
 */
package com.ralmevo.bodyfatscale.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.ApplicationHelper;
import com.ralmevo.btlibrary.util.ULog;

/**
* @描述：字符串工具类
*/
public class StringUtils {

	public static final String TAG = "StringUtils";

	/**
	* @描述：获得文字
	* @param resId
	*/
	public static String getResStr(int resId) {
		// Needs ApplicationHelper.mApplicationContecx to be set first.
		return ApplicationHelper.mApplicationContecx.getString(resId);
	}

	public static boolean isEmpty(String str)
	{
		if(str == null|| str.length()==0){
			return true;
		}
		return false;
	}

	/**
	 * AbsoluteSizeSpan(int) is in pixels, and endIndex is exclusive.
	 */
	public static SpannableString getSpannableString(String str,int textSize,int startIndex,int endIndex){
		SpannableString styledText = new SpannableString(str);
		styledText.setSpan(new AbsoluteSizeSpan(textSize), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return styledText;
	}
	public static void setTextUseSpannable(TextView tv,int num,String strUnit,int size){
		try {
			//分段调整字体大小
			if (tv==null) {
				return;
			}
			// Zero or negative values show "--" instead of a number.
			if (num<=0) {
				tv.setText("--");
			}else {
				String local = AppUtils.getLocalStr();
				if (TextUtils.equals(local, "iw")) {
					String temp = strUnit + num;
					ULog.i(TAG, "unitDisplay result1 = " + temp);
					// The unit leads here, so the span covers indices 0 to strUnit.length().
					SpannableString styledText = getSpannableString(temp, size, 0, strUnit.length());
					tv.setText(styledText);
				} else {
					String temp = num + strUnit;
					ULog.i(TAG, "unitDisplay result2 = " + temp);
					if (TextUtils.equals(local, "ru")) {
						//设置俄语的特殊处理
						SpannableString styledText = getSpannableString(temp, size, (num+"").length(), temp.length());
						tv.setText(styledText);
					}else{
						tv.setText(temp);
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

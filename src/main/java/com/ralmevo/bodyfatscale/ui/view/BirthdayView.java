/*
 * Builds a birthday picker with month, day and year wheels inside this frame, and keeps the chosen
 * date in mYear, mMonth and mDay. Construction inflates the wheels, hooks their change listeners
 * and then sets their ranges: years from 1938 to the current year, months 1 to 12, and days up to
 * the length of the current month. A change of month or year goes through limitDate, which
 * rebuilds the day range for that month. setCurrentDate clamps an out-of-range date before writing
 * it to the fields and wheels, and getBirthday reads the fields rather than the wheels.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.model.Birthday;
import com.ralmevo.btlibrary.util.ULog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <功能描述> 自定义的生日选择器
 *
 */
public class BirthdayView extends FrameLayout {
    private static final String TAG = "BirthdayView";

    private int mYear = 1938;
    private int mMonth = 1;
    private int mDay = 1;
    private DateView dvYear;
    private DateView dvMonth;
    private DateView dvDay;
    private String[] monthTexts = new String[]{"Jan",  "Feb",  "Mar",  "Apr",  "May",  "Jun",  "Jul",  "Aug",  "Sep",  "Oct",  "Nov",  "Dec"};
    private int curYear;
    private int curMonth;
    private int curDay;
    private static final int MIN_YEAR = 1938;
    private static final int MIN_MONTH = 1;
    private static final int MAX_MONTH = 12;
    private static final int MIN_DAY = 1;

    public BirthdayView(Context context) {
        super(context);
        initViews(context);
    }

    public BirthdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BirthdayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root is attached by the addView call below.
        View rootView = inflater.inflate(R.layout.view_birthday, null);
        dvMonth = rootView.findViewById(R.id.dv_date_1);
        dvDay = rootView.findViewById(R.id.dv_date_2);
        dvYear = rootView.findViewById(R.id.dv_date_3);
        dvMonth.setOnValueChangedListener(new DateView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                // Each month change rebuilds the day range, so a day past the end of the new month
                // is pulled back on the day wheel.
                mMonth = value;
                ULog.i(TAG, "---dvMonth------onValueChanged------value = " + value);
                limitDate(mYear, mMonth);
            }
        });
        dvDay.setOnValueChangedListener(new DateView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                mDay = value;
                ULog.i(TAG, "---dvDay------onValueChanged------value = " + value);
            }
        });
        dvYear.setOnValueChangedListener(new DateView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                mYear = value;
                ULog.i(TAG, "---dvYear------onValueChanged------value = " + value);
                limitDate(mYear, mMonth);
            }
        });
        addView(rootView);
        initDateView();
    }

    private void initDateView() {
        curYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to match the 1-based wheels.
        curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Day count of the current month, e.g. 28 in a non-leap February; the day wheel starts
        // with this range.
        int maxDay = new GregorianCalendar(curYear, curMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);

        ULog.i(TAG, "----initDateView-----curYear = " + curYear + ", curMonth = " + curMonth + ", curDay = " + curDay);

        // The year wheel runs from MIN_YEAR up to curYear, the current year.
        dvYear.initData(MIN_YEAR, curYear);

        // The resource array replaces the built-in English month names as the month wheel's
        // labels.
        monthTexts = getResources().getStringArray(R.array.months);
        dvMonth.setShowTexts(monthTexts);
        dvMonth.initData(MIN_MONTH, MAX_MONTH);
        dvDay.initData(MIN_DAY, maxDay);
    }

    public void setCurrentDate(int year, int month, int day) {
        // Years after the current one or before 1938 fall back to 1938, not to the nearest bound.
        if (year > curYear || year < MIN_YEAR) {
            year = MIN_YEAR;
        }
        // In the current year a month later than today becomes 1; in other years only months
        // outside 1 to 12 do.
        if (year == curYear && (month > curMonth || month < MIN_MONTH)) {
            month = MIN_MONTH;
        } else if (month > MAX_MONTH || month < MIN_MONTH) {
            month = MIN_MONTH;
        }
        int actualDay = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        // An invalid day falls back to 1, e.g. 30 February 1990 becomes 1 February 1990.
        if (day < MIN_DAY || day > actualDay) {
            day = MIN_DAY;
        }
        // limitDate runs before the fields are set, so it clamps the day wheel with the old mDay;
        // setDate then writes the final values.
        limitDate(year, month);
        mYear = year;
        mMonth = month;
        mDay = day;
        setDate(mYear, mMonth, mDay);
    }

    private void limitDate(int year, int month) {
        ULog.i(TAG, "-----limitDate-----" + "year = " + year + ",curYear = " + curYear + ", month = " + month
                + ", maxMonth = " + MAX_MONTH);

        dvMonth.initData(MIN_MONTH, MAX_MONTH);
        dvMonth.setValue(month);
        // GregorianCalendar takes a 0-based month; e.g. year 2023, month 2 gives 28, and with mDay
        // 31 the day wheel is set to 28.
        int actualDay = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        dvDay.initData(MIN_DAY, actualDay);
        int day = mDay > actualDay ? actualDay : mDay;
        dvDay.setValue(day);
    }

    private void setDate(int year, int month, int day) {
        ULog.i(TAG, "----setDate----" + "year = " + year + ", month = " + month + ", day = " + day);
        dvYear.setValue(year);
        dvMonth.setValue(month);
        dvDay.setValue(day);
    }

    public Birthday getBirthday() {
        Birthday birthday = new Birthday();
        birthday.setYear(mYear);
        birthday.setMonth(mMonth);
        birthday.setDay(mDay);
        ULog.i(TAG, "-----getBirthday---- birthday = " + birthday);
        return birthday;
    }
}

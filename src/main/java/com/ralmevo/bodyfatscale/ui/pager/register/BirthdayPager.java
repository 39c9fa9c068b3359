/*
 * Registration page for picking a birthday with a BirthdayView, which starts at the current month
 * and day in 1988.
 */
package com.ralmevo.bodyfatscale.ui.pager.register;

import android.content.Context;
import android.view.ViewTreeObserver;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.model.Birthday;
import com.ralmevo.bodyfatscale.ui.view.BirthdayView;

import java.util.Calendar;

/**
 * 用户注册 - 生日
 */
public class BirthdayPager extends BasePager {

    private BirthdayView bdvBirthday;

    public BirthdayPager(Context context) {
        super(context);
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.pager_birthday;
    }

    @Override
    public void initViews() {

        // Calendar.MONTH counts from zero, so one is added; for example March gives 2 + 1 = 3.
        final int curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        final int curDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        bdvBirthday = (BirthdayView) mRootView.findViewById(R.id.bdv_birthday_pager);
        // The date is set only after the first layout pass, once the view has its size. The
        // listener removes itself so it runs once.
        bdvBirthday.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bdvBirthday.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bdvBirthday.setCurrentDate(1988, curMonth, curDay);
            }
        });
    }

    public Birthday getBirthday() {
        return bdvBirthday.getBirthday();
    }

}

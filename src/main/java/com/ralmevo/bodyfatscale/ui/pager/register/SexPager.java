/*
 * Holds a male/female radio choice that starts from the constructor's sex value and is read back
 * with getSexValue, as 0 for male and 1 for female.
 */
package com.ralmevo.bodyfatscale.ui.pager.register;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralmevo.bodyfatscale.R;

/**
 * 性别
 */
public class SexPager extends BasePager {
    RadioGroup rgSex;
    RadioButton rb_male_pager, rb_female_pager;
    private int sex;


    /**
     * The value is stored before the views may exist. setSex only checks a button once rgSex has
     * been found, so initViews applies the stored value again.
     */
    public SexPager(Context context, int sex) {
        super(context);
        this.sex = sex;
        setSex(sex);
    }

    @Override
    protected int loadLayoutById() {
        return R.layout.pager_sex;
    }

    @Override
    public void initViews() {
        rgSex = (RadioGroup) mRootView.findViewById(R.id.rg_sex_pager);
        rb_male_pager = (RadioButton) mRootView.findViewById(R.id.rb_male_pager);
        rb_female_pager = (RadioButton) mRootView.findViewById(R.id.rb_female_pager);
        setSex(sex);
    }

    /**
     * 返回选择的性别：男为0，女为1
     */
    public int getSexValue() {
        // Any checked id other than the male button, including no selection at all, counts as
        // female and returns 1.
        return rgSex.getCheckedRadioButtonId() == R.id.rb_male_pager ? 0 : 1;
    }

    public void setSex(int sex) {
        this.sex = sex;
        if (rgSex != null) {
            // Any sex value other than 0 selects the female button.
            int id = sex == 0 ? rb_male_pager.getId() : rb_female_pager.getId();
            rgSex.check(id);
        }
    }
}

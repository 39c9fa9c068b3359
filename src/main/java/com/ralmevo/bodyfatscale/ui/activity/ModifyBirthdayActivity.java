/*
 * Birthday editing screen. The caller passes the current birthday as a Serializable Birthday under
 * ORIGINAL_BIRTHDAY, and without it the screen closes at once. After the BirthdayView's first
 * layout, the picker is set to that date. On Done, the formatted picked date is compared with the
 * original: an unchanged date just reports success and closes, while a changed one is sent with
 * the userId through NetUtils.updateInfo. On success, updateLocalData stores the birthday string,
 * its year, month and day and the derived age, mirrors them into originalBirthday and, outside
 * guest mode, pushes the age to ScaleUser.
 */
package com.ralmevo.bodyfatscale.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.model.Birthday;
import com.ralmevo.bodyfatscale.moudules.https.NetUtils;
import com.ralmevo.bodyfatscale.moudules.https.interfaces.HttpResponse;
import com.ralmevo.bodyfatscale.moudules.https.response.OriginalParametersResponse;
import com.ralmevo.bodyfatscale.ui.view.BirthdayView;
import com.ralmevo.bodyfatscale.util.NumUtils;
import com.ralmevo.bodyfatscale.util.ToastUtil;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.btble.impl.scale.model.ScaleUser;
import com.ralmevo.btlibrary.util.ULog;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改生日
 */
public class ModifyBirthdayActivity extends BaseActivity {


    private static final String TAG = "ModifyBirthdayActivity";
    /**
     * This is the intent extra key that callers must use to pass the Birthday.
     */
    public static String ORIGINAL_BIRTHDAY = "ORIGINAL_BIRTHDAY";//原始的年月日
    BirthdayView bdv_birthday_pager;
    ImageView modifybirthday_back_bt;
    TextView modifybirthday_done_tv;
    Birthday originalBirthday;
    public static final int REQUESTCODE = 333;

    @Override
    protected int loadLayoutById() {
        return R.layout.activity_modifybirthday;
    }

    @Override
    protected void initViews() {
        bdv_birthday_pager = (BirthdayView) findViewById(R.id.bdv_birthday_pager);
        modifybirthday_back_bt = (ImageView) findViewById(R.id.modifybirthday_back_bt);
        modifybirthday_done_tv = (TextView) findViewById(R.id.modifybirthday_done_tv);
        modifybirthday_back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        modifybirthday_done_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyBirthday();
            }
        });
    }

    @Override
    protected void initData() {
        originalBirthday = (Birthday) getIntent().getSerializableExtra(ORIGINAL_BIRTHDAY);
        // Returning here matters because finish() alone would still let the listener below be
        // registered, and it would read the null originalBirthday.
        if (originalBirthday == null) {
            finish();
            return;
        }
        bdv_birthday_pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the date is set once, after
                // the picker has been laid out.
                bdv_birthday_pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //默认显示的值
                bdv_birthday_pager.setCurrentDate(originalBirthday.getYear(), originalBirthday.getMonth(), originalBirthday.getDay());
            }
        });
    }

    /**
     * 修改生日
     */
    private void modifyBirthday() {
        //检查参数是否已改变
        Birthday birthday = bdv_birthday_pager.getBirthday();
        // Old and new dates are compared by their getFatterDay strings.
        String myBirthday = birthday.getFatterDay();
        ULog.i(TAG, "---" + myBirthday);
        //如果没有改变，直接返回
        if (TextUtils.equals(myBirthday, originalBirthday.getFatterDay())) {
            // If the date is unchanged, success is reported with no request and no local write.
            ToastUtil.show(R.string.Modify_Success);
            finish();
        } else {
            //发送请求数据修改
            if (!NetUtils.available()) {
                ToastUtil.show(R.string.Network_error);
                return;
            }
            Map<String, Serializable> formBody = new HashMap<>();
            formBody.put("userId", UserSpUtil.readLong("USER_ID"));
            formBody.put("birthday", myBirthday);
            NetUtils.getInstance().updateInfo(this, formBody, new HttpResponse<OriginalParametersResponse>() {
                @Override
                public void result(boolean processOK, String returnResultCode, OriginalParametersResponse originalParametersResponse) {

                    if (processOK) {
                        if (originalParametersResponse.resultCode == 0) {//success
                            ToastUtil.show(R.string.Modify_Success);
                            // The response's originalParameters must be a HashMap for this cast to
                            // succeed.
                            updateLocalData((HashMap<String, Serializable>) originalParametersResponse.originalParameters);
                            finish();
                        } else {//其他错误
                            ToastUtil.show(R.string.Modify_Failed);
                        }
                    } else {
                        //方法处理失败，网络问题
                        ToastUtil.show(R.string.Network_connection_error);
                    }
                }
            });

        }
    }

    /**
     * 更新本地数据
     */
    private void updateLocalData(HashMap<String, Serializable> map) {

        // The loop goes over every key the response returned, but only "birthday" is acted on.
        for (String key : map.keySet()) {
            Serializable value = map.get(key);
            if (TextUtils.equals("birthday", key)) {
                String birthday = (String) value;
                //生日字符串
                UserSpUtil.writeString("BIRTHDAY", birthday);
                //生日年
                int year = getBirthdayIntValue(birthday, 0, 1990);
                UserSpUtil.writeInt("YEAR", year);
                // originalBirthday is kept in step with what was stored, so a later comparison in
                // this screen sees the saved date.
                originalBirthday.setYear(year);
                //月
                int month = getBirthdayIntValue(birthday, 1, 6);
                UserSpUtil.writeInt("MONTHS", month);
                originalBirthday.setMonth(month);
                //日
                int day = getBirthdayIntValue(birthday, 2, 1);
                UserSpUtil.writeInt("DAY", day);
                originalBirthday.setDay(day);
                //年龄
                UserSpUtil.writeInt("AGE", getAgeByBirthday(year, month, day));
                // In guest mode the age is stored but not pushed to ScaleUser.
                if (!Constants.isGuestModel) {
                    ScaleUser.getUser().setAge(getAgeByBirthday(year, month, day));
                }
            }
        }
    }

    /**
     * 解析生日的年、月、日，转换成int
     *
     * @param valuePosition 0->year,1->month,2->day
     */
    private int getBirthdayIntValue(String birthdayString, int valuePosition, int defaultValue) {
        // Expects exactly three parts separated by "-" and returns defaultValue for a null, empty
        // or differently shaped string. valuePosition must be 0 to 2.
        if (TextUtils.isEmpty(birthdayString)) {
            return defaultValue;
        }
        String[] parts = birthdayString.split("-");
        if (parts.length != 3) {
            return defaultValue;
        }
        return NumUtils.string2Int(parts[valuePosition], defaultValue);
    }

    private int getAgeByBirthday(int year, int month, int day) {
        // For a birthday of 20 March checked on 5 March, 305 < 320, so one year is subtracted from
        // the difference in years.
        Calendar date = Calendar.getInstance();
        // 今年生日还没到，少算一岁
        boolean before = (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DAY_OF_MONTH) < month * 100 + day;
        return date.get(Calendar.YEAR) - year - (before ? 1 : 0);
    }
}

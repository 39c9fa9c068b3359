/*
 * Decides whether the stored profile has enough data, judged from the values UserSpUtil returns
 * for the current user. Missing fields come back as null or empty text, or as -1 for the three int
 * fields.
 */
package com.ralmevo.bodyfatscale.model;

import android.text.TextUtils;

import com.ralmevo.bodyfatscale.common.Constants;
import com.ralmevo.bodyfatscale.util.UserSpUtil;
import com.ralmevo.btlibrary.util.ULog;

/**
 * 用户信息检测类
 * 0.用户id是否正确
 * 1.出生日期 2.性别 3.身高 4.生活方式
 */
public class UserInfoCheckUtil {

    private final static String TAG = "UserInfoCheckUtil";


    /**
     * @return true 用户id不正确或用户信息完整
     */
    public boolean startCheckUserInfo() {

        long user_id = UserSpUtil.readLong(Constants.IUser.USER_ID);
        // A missing or non-positive id stops the check and returns true, the same answer as a
        // complete profile.
        if (user_id <= 0)  {
            ULog.i(TAG, "用户id不正确，退出检测");
            return true;
        }

       String  dayDate = UserSpUtil.readString(Constants.IUser.BIRTHDAY);
        // -1 is the default when a key is absent, so any stored value of 0 or more counts as
        // present, including a height of 0.
        int sex = UserSpUtil.readInt(Constants.IUser.SEX,-1);
        int height = UserSpUtil.readInt(Constants.IUser.HEIGHT,-1);
        int profession = UserSpUtil.readInt(Constants.IUser.PROFESSION,-1);

        // For example, birthday "1990-01-01", sex 1, height 170 and profession 0 give true, while
        // a missing sex (-1) gives false.
        return  !TextUtils.isEmpty(dayDate) && sex >= 0 && height >= 0 && profession >= 0;
    }
}

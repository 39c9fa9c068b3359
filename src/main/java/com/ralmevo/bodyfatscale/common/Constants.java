/*
 * Holds app-wide flags and the string keys used to store and read per-user settings. The two
 * static booleans are mutable global state that any code can read or change at runtime. The IUser
 * keys are handed to UserSpUtil, as UserInfoCheckUtil does with USER_ID, BIRTHDAY, SEX, HEIGHT and
 * PROFESSION.
 */
package com.ralmevo.bodyfatscale.common;

public final class Constants {

    public static final String IS_DENIED_PERMISSION="denied_permission";


    /**
     * Mutable and unsynchronized, so every reader sees whatever value was last written from any
     * class.
     */
    public static boolean isGuestModel = false;

    /**
     * Left at the default false until some code assigns it.
     */
    public static boolean isKgUnit;


    /**
     * Constants in an interface are implicitly public static final, so callers write
     * Constants.IUser.USER_ID.
     */
    public interface IUser {

        /**
         * Read as a long by UserInfoCheckUtil, where a value of 0 or less means no valid user.
         */
        String USER_ID = "USER_ID";

        String IS_KG_MODEL = "IS_KG_MODEL";

        String AUTHTOKEN = "authToken";

        /**
         * 用户是否第一次进入app标记
         */
        String FIRST_INTO = "FIRST_INTO";

        String BT_ID = "BT_ID";
        //用户昵称
        String NICK_NAME = "NICK_NAME";
        //体重
        String WEIGHT = "WEIGHT";
        String Phone = "Phone";

        String EMAIL = "EMAIL";
        //身高
        String HEIGHT = "HEIGHT";
        //性别
        String SEX = "SEX";
        //生日
        String BIRTHDAY = "BIRTHDAY";
        //生活方式
        String PROFESSION = "PROFESSION";
        //阻抗
        String IMPEDANCE = "IMPEDANCE";
        //年龄
        String AGE = "AGE";
        //目标体重
        String TARGET_WEIGHT = "TARGET_WEIGHT";
        //生日
        String YEAR = "YEAR";

        String MONTHS = "MONTHS";

        String DAY = "DAY";

        /**
         * 用户创建时间
         */
        String CREATEDATE = "CREATEDATE";

        String UPDATEDATE = "UPDATEDATE";


        /**
         * 打开app的时间
         */
        String OPEN_APP_TIME = "OPEN_APP_TIME";
        /**
         *清除所有数据对话框是否已显示
         */
        String CLEAR_ALLUSER_INFO_DIALOG_HASSHOW = "CLEAR_ALLUSER_INFO_DIALOG_HASSHOW";
        /**
         * 清除所有用户时间
         */
        String CLEAR_ALLUSER_INFO_TIME = "CLEAR_ALLUSER_INFO_TIME";
 
    }


}

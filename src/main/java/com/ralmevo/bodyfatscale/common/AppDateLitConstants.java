/*
 * Shared numeric limits for list paging, a countdown and the accepted weight and height ranges.
 */
package com.ralmevo.bodyfatscale.common;

public class AppDateLitConstants {


    public static final int PAGE_SIZE = 100; //查询条数

    public static final int START_INDEX=0;

    public static final int countDownBtSecond = 120;

    public static final float KG_MIN = 10f;

    public static final float KG_MAX = 150f;

    /**
     * 22 and 331 match the kilogram bounds of 10 and 150 times 2.2046 (22.05 and 330.7), rounded.
     */
    public static final float LB_MIN = 22f;

    public static final float LB_MAX = 331f;

    /**
     * Height bounds are ints, unlike the float weight bounds above.
     */
    public static final int HEIGHT_MIN = 100;

    public static final int HEIGHT_MAX = 220;

}

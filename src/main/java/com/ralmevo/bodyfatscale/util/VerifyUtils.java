package com.ralmevo.bodyfatscale.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks for the account fields: Chinese mobile numbers (11 digits, 13x-19x) and e-mail
 * addresses.
 */
public class VerifyUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean emailFormat(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}

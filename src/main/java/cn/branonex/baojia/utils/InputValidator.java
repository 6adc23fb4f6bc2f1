/*
 * Holds input checks: a Chinese-name pattern of one to eight CJK characters, and a phone test
 * using Patterns.PHONE.
 */
package cn.branonex.baojia.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

public class InputValidator {


    public static final Pattern CHINESE_NAME_PATTERN = Pattern.compile("^[\u4E00-\u9FA5]{1,8}$");

    public static boolean isPhoneNumber(String phoneNumber) {
        return Patterns.PHONE.matcher(phoneNumber).matches();
    }
}

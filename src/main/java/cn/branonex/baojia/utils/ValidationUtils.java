/*
 * Holds input checks for a Chinese name and a phone number.
 */
package cn.branonex.baojia.utils;

import android.util.Patterns;

import java.util.regex.Pattern;

public class ValidationUtils {

    /**
     * 1到8个中文字符
     */
    public final static Pattern chineseNamePattern = Pattern
            .compile("^[\\u4e00-\\u9fa5]{1,8}$");

    /**
     * 手机号
     */
    public static boolean isPhoneNumber(String phone) {
        // Whole-string match against Android's Patterns.PHONE; phone must not be null.
        return Patterns.PHONE.matcher(phone).matches();
    }

}

/*
 * Formats count strings into compact forms with K, W or 万 suffixes, and cuts text to a display
 * width in which ASCII word characters count half. Each count formatter picks its form from the
 * character length of the input text, not its numeric value, and returns "0" for empty or
 * non-numeric input.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * This matches exactly one ASCII letter, digit or underscore, and truncateByWidth tests each
     * char on its own against it.
     */
    private static final Pattern wordCharPattern = Pattern.compile("[A-Za-z0-9_]{1}");

    /**
     * Returns 0 for null, empty or non-numeric text, and for text outside the int range.
     */
    public static int parseIntSafe(String s) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    return Integer.parseInt(s);
                } catch (Exception e) {
                }
            }
            return 0;
        }

    /**
     * 万为单位的数值格式处理
     */
    public static String formatCountWanW(String number) {
        DecimalFormat decimalFormat;
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        try {
            double num = Double.parseDouble(number);
            // The bucket comes from the raw text length, so "12345" gives 1.2345, formatted as
            // "1.2W", and "123456" gives "12W". Signs, decimals and leading zeros all count toward
            // the length.
            if (number.length() <= 4) {
                return number;
            } else if (number.length() == 5) {
                decimalFormat = new DecimalFormat("0.0");
                return decimalFormat.format(num / 10000.0) + "W";
            } else {
                decimalFormat = new DecimalFormat("0");
                return decimalFormat.format(num / 10000.0) + "W";
            }
        } catch (Exception e) {
            return "0";
        }
    }

    public static String formatCountKW(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        try {
            double num = Double.parseDouble(number);
            if (number.length() < 4) {
                return number;
            } else if (number.length() == 4) {
                // Exactly four characters switch to thousands with one decimal, so "1500" gives
                // "1.5K".
                return new DecimalFormat("0.0").format(num / 1000.0) + "K";
            } else if (number.length() == 5) {
                return new DecimalFormat("0.0").format(num / 10000.0) + "W";
            } else {
                return new DecimalFormat("0").format(num / 10000.0) + "W";
            }
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 数值格式处理
     */
    public static String formatCountWan(String number) {
        DecimalFormat decimalFormat;
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        try {
            double num = Double.parseDouble(number);
            if (number.length() < 5) {
                return number;
            } else if (number.length() == 5) {
                decimalFormat = new DecimalFormat("0.0");
                return decimalFormat.format(num / 10000.0) + "万";
            } else {
                decimalFormat = new DecimalFormat("0");
                return decimalFormat.format(num / 10000.0) + "万";
            }
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * 根据宽度截断字符串
     * @param input 输入
     * @param width 宽度
     * @return 截段后字符串
     */
    public static String truncateByWidth(String input, int width) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        float count = 0f;
        // Each ASCII word char adds 0.5 and every other char adds 1, so each half of a surrogate
        // pair adds 1. With width 2, "ab中c" reaches 0.5, 1, 2 and then 2.5, and returns "ab中".
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (wordCharPattern.matcher(String.valueOf(c)).find()) {
                count += 0.5;
            } else {
                count += 1;
            }

            if (count > width) {
                // If the char that crosses the limit is a low surrogate, the high surrogate
                // already appended is removed, so no half pair is returned.
                if (Character.isLowSurrogate(c) && sb.length() > 0
                        && Character.isHighSurrogate(sb.charAt(sb.length() - 1))) {
                    sb.setLength(sb.length() - 1);
                }
                break;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String identity(String s) {
        return s;
    }

}

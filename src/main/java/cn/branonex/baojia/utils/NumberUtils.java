/*
 * Parses and formats decimal numbers and turns a null string into an empty one.
 */
package cn.branonex.baojia.utils;

import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * 安全解析Double，解析失败返回0
     *
     * @param str 要解析的字符串
     * @return double值
     */
    public static double parseDoubleSafe(String str) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException | NullPointerException e) {
            // Malformed text yields 0, which is indistinguishable from a real zero.
            return 0;
        }
    }

    /**
     * Double小数格式化，最多保留两位小数
     *
     * @param value 待转换的double
     * @return String
     */
    public static String formatDecimal(double value) {
        if (value == 0) {
            return "0";
        }
        // Keeps up to two fraction digits with at least one integer digit, so 3.14159 gives "3.14" and
        // 2.0 gives "2".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");

        return decimalFormat.format(value);
    }

    public static String nullToEmpty(String str) {
        return null == str ? "" : str;
    }
}

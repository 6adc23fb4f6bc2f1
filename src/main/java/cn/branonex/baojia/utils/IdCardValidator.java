/*
 * Checks a 15- or 18-character ID string in one pass. isValid first checks the characters and
 * builds a weighted digit sum. It then checks the two-digit region prefix against provinceNames,
 * followed by the embedded year, month and day. For 18 characters only, it finally checks the last
 * character against the sum. The static tables are read-only after class loading, and
 * a 15-character year takes the century prefix 19.
 */
package cn.branonex.baojia.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class IdCardValidator {

    /**
     * Keys are the numeric value of the first two characters; only presence is tested, and the
     * names are never read.
     */
    final static Map<Integer, String> provinceNames = new HashMap<Integer, String>();

    static {
        provinceNames.put(11, "北京");
        provinceNames.put(12, "天津");
        provinceNames.put(13, "河北");
        provinceNames.put(14, "山西");
        provinceNames.put(15, "内蒙古");
        provinceNames.put(21, "辽宁");
        provinceNames.put(22, "吉林");
        provinceNames.put(23, "黑龙江");
        provinceNames.put(31, "上海");
        provinceNames.put(32, "江苏");
        provinceNames.put(33, "浙江");
        provinceNames.put(34, "安徽");
        provinceNames.put(35, "福建");
        provinceNames.put(36, "江西");
        provinceNames.put(37, "山东");
        provinceNames.put(41, "河南");
        provinceNames.put(42, "湖北");
        provinceNames.put(43, "湖南");
        provinceNames.put(44, "广东");
        provinceNames.put(45, "广西");
        provinceNames.put(46, "海南");
        provinceNames.put(50, "重庆");
        provinceNames.put(51, "四川");
        provinceNames.put(52, "贵州");
        provinceNames.put(53, "云南");
        provinceNames.put(54, "西藏");
        provinceNames.put(61, "陕西");
        provinceNames.put(62, "甘肃");
        provinceNames.put(63, "青海");
        provinceNames.put(64, "新疆");
        provinceNames.put(71, "台湾");
        provinceNames.put(81, "香港");
        provinceNames.put(82, "澳门");
        provinceNames.put(91, "外国");
    }

    /**
     * Indexed by the weighted sum modulo 11; it holds character codes so an entry compares
     * directly with the last char of the ID.
     */
    final static int[] checkCodes = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
    /**
     * weights[i] multiplies the digit at position i; the 17 entries cover every position except
     * the last of an 18-character string.
     */
    final static int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    /**
     * 校验身份证格式及地区
     *
     * @return true: 身份证格式正确。false:不正确
     */
    public static boolean isValid(String idcard) {
        boolean result = false;

        // 长度只能为15位或者18位
        if (idcard == null || !(idcard.length() == 15 || idcard.length() == 18)) {
            return false;
        } else {
            // Upper-casing lets a lowercase x pass as the final character.
            char[] charArray = idcard.toUpperCase().toCharArray(); // 所有字母变为大写
            int sum = 0; // 除最后一位外所有位的加权和

            // 遍历字符数组
            for (int i = 0; i < charArray.length; i++) {

                // 只允许数字，最后一位可以是X
                if (charArray[i] < '0' || charArray[i] > '9') {
                    if (i == charArray.length - 1) {
                        if (charArray[i] != 'X') {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

                // 连乘求和
                if (i < charArray.length - 1) {
                    sum += (charArray[i] - '0') * weights[i];
                }
            }

            // 判断是否存在地区信息
            if (!provinceNames.containsKey(Integer.parseInt(idcard.substring(0, 2)))) {
                return false;
            }

            // 判断哪一年，15位时以19作前缀
            int year = Integer.parseInt((idcard.length() == 15 ? "19" + idcard.substring(6, 8) : idcard
                    .substring(6, 10)));
            // For 15 characters the year is 19 followed by digits 7–8;
            // for 18 it is digits 7–10. Either way it must lie between 1900 and the current year.
            if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
                return false;
            }

            // 判断是几月，两位的月份
            int month = Integer.parseInt(idcard.length() == 15 ? idcard.substring(8, 10) : idcard.substring(10, 12));
            // The month comes from positions 9–10 (15 characters) or 11–12 (18 characters) and
            // must be 1–12.
            if (month < 1 || month > 12) {
                return false;
            }

            // 判断哪一天，两位的日
            int date = Integer.parseInt(idcard.length() == 15 ? idcard.substring(10, 12) : idcard.substring(12, 14));
            // The day is only range-checked to 1–31 and is not compared against the month.
            if (date < 1 || date > 31) {
                return false;
            }

            // 15-character IDs carry no check character, so they pass once the date fields do.
            if (idcard.length() == 15) {
                return true;
            }

            // Example: a sum of 35 gives 35 % 11 = 2, so the last character must be 'X'.
            result = charArray[charArray.length - 1] == checkCodes[sum % 11];
        }
        return result;
    }

    /**
     * 获取当前年份的后两位
     */
    private static int getCurrentYearSuffix() {
        Calendar cal = new GregorianCalendar();
        // Takes the year text from index 2 onward and parses it as an int.
        return Integer.parseInt(String.valueOf(cal.get(Calendar.YEAR)).substring(2));
    }
}

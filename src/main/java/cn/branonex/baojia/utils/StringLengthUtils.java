/*
 * Measures display width, counting each ASCII letter, digit and underscore as half a character.
 */
package cn.branonex.baojia.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringLengthUtils {

    private final static Pattern alnumPattern = Pattern.compile("[A-Za-z0-9_]{1}");
    private final static Pattern specialCharPattern = Pattern.compile("[#%&+=?\\s]");

    // 字母、数字、下划线按半个字符计
    public static float getDisplayLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0F;
        }
        Matcher matcher = alnumPattern.matcher(str);
        int aNum = 0;
        while (matcher.find()) {
            aNum++;
        }
        // Null or empty text gives 0. Example: "ab中" has length 3 and two matches, giving 3 − 2 /
        // 2 = 2.0.
        return str.length() * 1.0F - aNum * 1.0F / 2;
    }
}

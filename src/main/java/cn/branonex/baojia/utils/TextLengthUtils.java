/*
 * Measures how long text displays by counting ASCII letters, digits and underscores as half a
 * character and everything else as one.
 */
package cn.branonex.baojia.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLengthUtils {

    //英文字母、数字和下划线
    private final static Pattern WORD_CHAR_PATTERN = Pattern.compile("[A-Za-z0-9_]{1}");

    //特殊字符
    private final static Pattern SPECIAL_PATTERN = Pattern.compile("[#%&+=?\\s]");

    public static float getDisplayLength(final String input) {
        float wordLen = 0;
        // Null and empty input both give 0.
        if (TextUtils.isEmpty(input)) {
            wordLen = 0;
        } else {
            Matcher matcher = WORD_CHAR_PATTERN.matcher(input);
            int wordCount = 0;
            while (matcher.find()) {
                wordCount++;
            }

            // For "ab中" this is 3 - 2 / 2 = 2.0.
            wordLen = input.length() * 1f - wordCount / 2f;

        }
        return wordLen;
    }
}

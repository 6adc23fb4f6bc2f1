/*
 * Measures text length with ASCII letters, digits and underscores counting as half a character:
 * "ab中" has length 3 and two such characters, giving 3 - 1 = 2.0.
 */
package com.branonex.libries.send.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharCounter {
    private static final Pattern alnumPattern = Pattern.compile("[A-Za-z0-9_]{1}");

    public static float countChars(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        Matcher matcher = alnumPattern.matcher(s);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return s.length() * 1.0f - count / 2f;
    }
}

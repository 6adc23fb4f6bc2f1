/*
 * Reads a duration in milliseconds from a string that carries four underscore-joined numbers
 * followed by a dot, treating the first number as seconds.
 */
package com.dratetia.support.clmedia.video.helper;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DurationParser {
    private static final Pattern pattern = Pattern.compile("(\\d+_\\d+_\\d+_\\d+\\.)");

    public static int parseDurationMs(String lastItem) {
        // Empty input, no match and a parse failure all leave this at 0.
        int durationMs = 0;
        if (!TextUtils.isEmpty(lastItem)) {
            String[] parts = matchParts(lastItem);
            if (parts != null && parts.length > 0) {
                // the first number of the match is taken as seconds
                try {
                    durationMs = Integer.valueOf(parts[0]) * 1000;
                } catch (Throwable e) {
                }
            }
        }
        return durationMs;
    }

    public static String[] matchParts(String s) {
        if (!TextUtils.isEmpty(s)) {
            Matcher matcher = pattern.matcher(s);
            if (matcher.find()) {

                String value = matcher.group();
                // The dot stays on the last part: "15_720_1280_3." splits into 15, 720, 1280 and
                // "3.", and parseDurationMs then returns 15000.
                return value.split("_");
            }
        }
        return null;
    }
}

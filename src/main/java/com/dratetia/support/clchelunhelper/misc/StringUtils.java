/*
 * String helpers that tolerate null and bad input instead of throwing.
 */
package com.dratetia.support.clchelunhelper.misc;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Null, empty, decimal and out-of-int-range input all throw NumberFormatException, and each of
     * these yields 0.
     */
    public static int parseIntOrZero(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseThousandsCeil(String str) {
        // Rounds up to whole thousands: "1500" gives 2, "1000" gives 1, "-1500" gives -1, and
        // unparsable input gives 0.
        return (int)Math.ceil(StringUtils.parseIntOrZero(str) * 1f / 1000);
    }

    public static String defaultIfEmpty(String str, String defaultStr) {
        if (TextUtils.isEmpty(str)) {
            // A null default becomes "", so the result is never null.
            return defaultStr == null ? "" : defaultStr;
        }
        return str;
    }

    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}

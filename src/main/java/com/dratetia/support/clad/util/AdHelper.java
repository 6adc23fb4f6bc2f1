package com.dratetia.support.clad.util;

import android.text.TextUtils;

/**
 * Helpers for topics shown beside ads: reply counts, type flags and titles.
 */
public final class AdHelper {

    private static final int MAX_TITLE_LENGTH = 20;

    private AdHelper() {
    }

    public static int getReplyCount(String posts, int defaultValue) {
        return Math.max(0, AdTextUtils.parseInt(posts, defaultValue));
    }

    /** The topic type as a set of bit flags (the type is sent as a number). */
    public static int getTypeFlags(String type) {
        return AdTextUtils.parseInt(type, 0);
    }

    /** The title on one line, cut to 20 characters with "…". */
    public static String formatTitle(String title) {
        String text = AdTextUtils.formatText(title);
        if (TextUtils.isEmpty(text) || text.length() <= MAX_TITLE_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_TITLE_LENGTH) + "…";
    }
}

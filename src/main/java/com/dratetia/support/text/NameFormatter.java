/*
 * Counts and cuts by code points, so a character outside the basic plane, such as an emoji, is
 * never split in two.
 */
package com.dratetia.support.text;

/**
 * Tidies names for display: trims them and shortens long ones to 12 characters and "…".
 */
public final class NameFormatter {

    private static final int MAX_LENGTH = 12;
    private static final NameFormatter INSTANCE = new NameFormatter();

    private NameFormatter() {
    }

    public static NameFormatter getInstance() {
        return INSTANCE;
    }

    public String format(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        if (trimmed.codePointCount(0, trimmed.length()) <= MAX_LENGTH) {
            return trimmed;
        }
        // Example: a trimmed name of 15 code points keeps its first 12 and gains "…", 13 in all.
        return trimmed.substring(0, trimmed.offsetByCodePoints(0, MAX_LENGTH)) + "…";
    }
}

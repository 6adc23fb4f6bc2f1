/*
 * Tells whether text is a JSON object or array, first by its opening bracket, then by letting Gson
 * parse it.
 */
package com.dratetia.support.common.utils;

import com.google.gson.JsonParser;

/**
 * Checks on JSON text.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** A JSON object or array. */
    public static boolean isJson(String json) {
        if (json == null) {
            return false;
        }
        String trimmed = json.trim();
        // Bare values such as 42 or true are turned away here, before any parsing.
        if (!(trimmed.startsWith("{") || trimmed.startsWith("["))) {
            return false;
        }
        try {
            new JsonParser().parse(trimmed);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}

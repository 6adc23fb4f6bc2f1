/*
 * Lazily builds one shared Gson instance that formats and parses dates as year-month-day, and
 * reuses it on later calls.
 */
package com.branonex.libries.send.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd")
                    .create();
        }
        return gson;
    }
}

/*
 * Creates one shared Gson the first time it is asked for, set to write and read dates as
 * year-month-day with no time part.
 */
package cn.branonex.transfer.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        }
        return gson;
    }
}

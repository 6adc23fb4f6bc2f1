/*
 * Lazily builds one default Gson instance on the first request and hands back that same instance
 * on every later call.
 */
package com.dratetia.support.clchelunhelper.misc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }
}

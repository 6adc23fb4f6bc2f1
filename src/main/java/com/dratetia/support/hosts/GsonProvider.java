/*
 * Every caller gets the same Gson with default settings, made once when the class loads.
 */
package com.dratetia.support.hosts;

import com.google.gson.Gson;

/**
 * One shared Gson instance.
 */
public final class GsonProvider {

    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}

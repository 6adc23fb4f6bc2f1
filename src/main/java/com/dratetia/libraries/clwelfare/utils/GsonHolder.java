/*
 * Lazily builds and caches two Gson instances that share the yyyy-MM-dd date format; the second
 * also drops fields named lucky or task_info in both serialization and deserialization. Each
 * instance is created on the first call to its getter and reused afterwards.
 */
package com.dratetia.libraries.clwelfare.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {

    private static Gson gson;
    private static Gson gsonWithExclusions;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd")
                    .create();
        }
        return gson;
    }

    public static Gson getGsonWithExclusions() {
        if (gsonWithExclusions == null) {
            FieldSkipStrategy fieldSkipStrategy = new FieldSkipStrategy();
            gsonWithExclusions = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd")
                    .setExclusionStrategies(fieldSkipStrategy)
                    .create();
        }
        return gsonWithExclusions;
    }


    /**
     * Matches on the field name alone, so a lucky or task_info field in any class is skipped; no
     * whole class is ever excluded.
     */
    static class FieldSkipStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return "lucky".equals(f.getName()) || "task_info".equals(f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }
}

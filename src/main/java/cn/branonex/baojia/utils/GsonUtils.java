/*
 * Builds two Gson instances on first use and caches them; both format dates as yyyy-MM-dd, and one
 * also drops fields named lucky or task_info. parseJson goes through parseJsonFiltered with
 * filtering off. The getters are not synchronized, so racing first calls may each build an
 * instance and the last assignment is kept.
 */
package cn.branonex.baojia.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class GsonUtils {
    private static Gson defaultGson;
    private static Gson exclusionGson;

    public static Gson getDefaultGson() {
        if (defaultGson == null) {
            defaultGson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd")
                    .create();
        }
        return defaultGson;
    }

    public static Gson getExclusionGson() {
        if (exclusionGson == null) {
            ExclusionStrategy strategy = new FieldExclusionStrategy();

            exclusionGson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd")
                    .setExclusionStrategies(strategy)
                    .create();
        }
        return exclusionGson;
    }

    public static <T> T parseJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return parseJsonFiltered(json, classOfT, false);
    }

    public static <T> T parseJsonFiltered(String json, Class<T> classOfT, boolean filterField) throws JsonSyntaxException {
        // A filtered parse leaves any lucky or task_info field at its Java default, since the
        // strategy skips those fields during deserialization as well as serialization.
        if (filterField)
            return getExclusionGson().fromJson(json, classOfT);
        else
            return getDefaultGson().fromJson(json, classOfT);
    }

    static class FieldExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // The match is by field name only, so a field with either name is skipped in every
            // class and at every nesting depth.
            if ("lucky".equals(f.getName()) || "task_info".equals(f.getName()))
                return true;
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Whole classes are never skipped; filtering works only at field level.
            return false;

        }
    }

}

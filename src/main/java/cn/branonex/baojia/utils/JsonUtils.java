/*
 * Holds two lazily created Gson instances that both read and write dates as yyyy-MM-dd. The second
 * also drops any field named lucky or task_info, both when serializing and when parsing. fromJson
 * always uses the plain instance, while fromJsonMaybeExcluding lets the caller choose.
 */
package cn.branonex.baojia.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * json处理类，注意区分两个方法
 *
 */
public class JsonUtils {

    private static Gson defaultGson;
    /**
     * Created on the first call to getGsonWithExclusions and reused after that.
     */
    private static Gson gsonWithExclusions;

    public static Gson getDefaultGson() {
        if (defaultGson == null) {
            defaultGson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd")
                    .create();
        }
        return defaultGson;
    }

    public static Gson getGsonWithExclusions() {
        if (gsonWithExclusions == null) {
            ExclusionStrategy exclusionStrategy = new FieldExclusionStrategy();
            gsonWithExclusions = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd")
                    .setExclusionStrategies(exclusionStrategy)
                    .create();
        }
        return gsonWithExclusions;
    }

    static class FieldExclusionStrategy implements ExclusionStrategy {

        /**
         * Matching is by field name alone and applies to every class, so a field called lucky in
         * any nested type is skipped as well.
         */
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // 跳过 lucky 和 task_info 字段
            return "lucky".equals(f.getName()) || "task_info".equals(f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

    }

    /**
     * Json to object
     */
    public static <T> T fromJson(String json, Class<T> cls) throws JsonSyntaxException {
        return fromJsonMaybeExcluding(json, cls, false);
    }

    /**
     * @param exclude 是否使用跳过 lucky、task_info 字段的 Gson
     */
    public static <T> T fromJsonMaybeExcluding(String json, Class<T> cls,
                                               boolean exclude) throws JsonSyntaxException {

        // For example, with exclude true, a lucky field in cls keeps its default value even when
        // the JSON carries one; with exclude false it is filled in.
        return exclude
                ? getGsonWithExclusions().fromJson(json, cls)
                : getDefaultGson().fromJson(json, cls);
    }

}

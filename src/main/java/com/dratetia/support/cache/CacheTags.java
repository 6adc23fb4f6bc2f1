/*
 * Marks OkHttp requests for caching by writing a fixed string into the request's declared tag
 * field through reflection, and tests a request's tag for that same string.
 */
package com.dratetia.support.cache;

import java.lang.reflect.Field;

import okhttp3.Request;

/**
 * 读取添加缓存标记
 */

final class CacheTags {

    /**
     * 添加是需要缓存的请求
     * @param request 请求
     */
    static void markForCache(okhttp3.Request request) {
        Class<?> requestClass = request.getClass();
        Field tagsFd;
        try {
            tagsFd = requestClass.getDeclaredField("tag");
            tagsFd.setAccessible(true);
            String cacheTag = "_need_cache_";
            // Any reflection failure is ignored, and the request then keeps its previous tag.
            tagsFd.set(request, cacheTag);
        } catch (Exception ignored) {
        }
    }

    /**
     * 请求需要缓存
     * @param request 请求
     * @return 返回时候需要打开缓存
     */
    static boolean isMarkedForCache(Request request) {
        Object tag = request.tag();
        return tag != null && tag instanceof String && "_need_cache_".equals(tag);
    }
}

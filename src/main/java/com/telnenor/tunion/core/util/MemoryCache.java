/*
 * Keeps one shared LRU cache of string values, created on the first getInstance call; when the
 * cache was not built, every method does nothing or returns null.
 */
package com.telnenor.tunion.core.util;

import android.os.Build;
import android.util.LruCache;

public class MemoryCache {
    private static MemoryCache instance;
    private LruCache<String, String> cache;

    public static synchronized MemoryCache getInstance() {
        MemoryCache memoryCache;
        synchronized (MemoryCache.class) {
            if (instance == null) {
                instance = new MemoryCache();
            }
            memoryCache = instance;
        }
        return memoryCache;
    }

    public MemoryCache() {
        // The budget counts value characters, because sizeOf returns value.length() and keys are
        // not counted; for example, a 268435456-byte heap limit gives 26214. The cache exists only
        // above API 11, so isAvailable is false on older versions.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 10240);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            this.cache = new LruCache<String, String>(cacheSize) {
                @Override
                protected int sizeOf(String key, String value) {
                    return entryLength(key, value);
                }

                protected int entryLength(String key, String value) {
                    return value.length();
                }
            };
        }
    }

    public String get(String key) {
        if (this.cache != null && key != null) {
            String value = this.cache.get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public void put(String key, String value) {
        if (this.cache != null && key != null && value != null) {
            this.cache.put(key, value);
        }
    }

    public void remove(String key) {
        if (this.cache != null && key != null) {
            this.cache.remove(key);
        }
    }

    public void clear() {
        if (this.cache != null) {
            this.cache.evictAll();
        }
    }

    public boolean isAvailable() {
        return this.cache != null;
    }

    /**
     * Drops the abtest, loginService and jumpService entries and leaves every other entry in
     * place.
     */
    public void resetSessionKeys() {
        remove("abtest");
        remove("loginService");
        remove("jumpService");
    }
}

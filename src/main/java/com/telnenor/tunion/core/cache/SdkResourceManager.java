package com.telnenor.tunion.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Flags the SDK keeps while it runs, e.g. which web views already carry its user agent (by the
 * view's hash code). release drops them all.
 */
public class SdkResourceManager {
    private static final SdkResourceManager INSTANCE = new SdkResourceManager();

    private final Map<String, Object> flags = new ConcurrentHashMap<>();

    public static SdkResourceManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getFlags() {
        return flags;
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            flags.put(key, value);
        }
    }

    public void release() {
        flags.clear();
    }
}

/*
 * Process-wide registry of SourceRecord objects keyed by string, reached through a lazily created
 * singleton whose single HashMap serves every lookup.
 */
package com.dratetia.support.sourcetracker;

import java.util.HashMap;
import java.util.Map;

public class SourceTracker {

    private static volatile SourceTracker instance;
    private long expireMillis = 1000 * 60 * 5; // 5分钟
    private final Map<String, SourceRecord> cache;

    private SourceTracker() {
        cache = new HashMap<>();
    }

    /**
     * The volatile field lets the unlocked check see a fully built instance, and the re-check
     * under the lock prevents a second one.
     */
    public static SourceTracker getInstance() {
        if (instance == null) {
            synchronized (SourceTracker.class) {
                if (instance == null) {
                    instance = new SourceTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A null result means the key is absent or is mapped to null; hasSource tells these apart.
     */
    public SourceRecord getSource(String key) {
        return cache.get(key);
    }

    public SourceRecord removeSource(String key) {
        return cache.remove(key);
    }

    public boolean hasSource(String key) {
        return cache.containsKey(key);
    }
}

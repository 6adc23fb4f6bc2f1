package com.dratetia.libraries.clwelfare.data;

/**
 * The state of one welfare entry's badge: its key, the version of its content and whether that
 * version is new (is_new 1).
 */
public class BadgeItem {
    private String key;
    private int version;
    private int is_new;

    public String getKey() {
        return key;
    }

    public int getVersion() {
        return version;
    }

    public int getIs_new() {
        return is_new;
    }
}

package com.dratetia.support.common.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made the first time it is asked for and kept in the app's preferences, so it stays
 * the same for this install.
 */
public final class OpenUdid {

    private static final String PREFS = "open_udid";
    private static final String KEY = "uuid";
    private static OpenUdid instance;

    private final UUID uuid;

    private OpenUdid(UUID uuid) {
        this.uuid = uuid;
    }

    public static synchronized OpenUdid getInstance(Context context) {
        if (instance == null) {
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY, null);
            UUID uuid = null;
            if (stored != null) {
                try {
                    uuid = UUID.fromString(stored);
                } catch (IllegalArgumentException ignored) {
                    // replaced below
                }
            }
            if (uuid == null) {
                uuid = UUID.randomUUID();
                prefs.edit().putString(KEY, uuid.toString()).apply();
            }
            instance = new OpenUdid(uuid);
        }
        return instance;
    }

    public UUID getUuid() {
        return uuid;
    }
}

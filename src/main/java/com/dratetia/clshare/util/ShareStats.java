package com.dratetia.clshare.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps what the share platforms answered, per platform.
 */
public final class ShareStats {

    private ShareStats() {
    }

    public static final class ResponseStore {
        private static final String PREFS = "clshare_stats";

        private ResponseStore() {
        }

        /**
         * Stores the last sign-in answer of the platform (shareType), replacing the previous one.
         */
        public static void save(Context context, int shareType, String response) {
            if (context == null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            prefs.edit().putString("response_" + shareType, response).apply();
        }
    }
}

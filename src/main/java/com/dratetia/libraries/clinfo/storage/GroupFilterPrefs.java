/*
 * Stores one uptime per group id in private preferences. The key is a fixed prefix plus
 * StringEncoder's encoding of the id, so saving and reading must encode the id the same way to
 * reach the same entry.
 */
package com.dratetia.libraries.clinfo.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dratetia.support.common.utils.encode.StringEncoder;

public class GroupFilterPrefs {
    private static final String INFORMATION_PRE = "dratetia_information_pre";

    public static void saveUptime(Context context, String gid, long uptime) {
        // A null context or an empty id makes saving do nothing; getUptime returns 0 for the same
        // inputs, which is also what a group never saved returns.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(gid)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(INFORMATION_PRE, Context.MODE_PRIVATE).edit();
        editor.putLong("pref_group_filter_uptime_" + StringEncoder.encode(gid), uptime);
        editor.apply();
    }

    public static long getUptime(Context context, String gid) {
        if (context == null) {
            return 0;
        }
        if (TextUtils.isEmpty(gid)) {
            return 0;
        }
        return context.getSharedPreferences(INFORMATION_PRE, Context.MODE_PRIVATE).getLong("pref_group_filter_uptime_" + StringEncoder.encode(gid), 0);
    }
}

package com.branonex.libries.topic.util.forum;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers the forum the last topic was sent to, so the next send screen starts with it. */
public class LastForumHelper {
    private static final String PREFS = "send_last_forum";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getLastForumId(Context context) {
        return prefs(context).getString("fid", null);
    }

    public static String getLastForumName(Context context) {
        return prefs(context).getString("name", null);
    }

    public static void saveLastForum(Context context, String fid, String name) {
        prefs(context).edit().putString("fid", fid).putString("name", name).apply();
    }
}

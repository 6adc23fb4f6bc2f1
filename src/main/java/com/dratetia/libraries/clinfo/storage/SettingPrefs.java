/*
 * Keeps the topic sort type in private setting preferences, using the application context when
 * none is passed.
 */
package com.dratetia.libraries.clinfo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clinfo.AppContext;

public class SettingPrefs {

    private static final String SETTING_CONFIG_PRE = "setting_config_prefs";

    /**
     * @param context If the context is null we will use the application context
     */
    public static int getTopicSortType(Context context) {
        Context c = resolveContext(context);
        SharedPreferences sharedPreferences = c.getSharedPreferences(SETTING_CONFIG_PRE, Context.MODE_PRIVATE);
        // Returns 1 when no sort type has been saved yet.
        return sharedPreferences.getInt("topic_sort_type", 1);
    }

    public static void setTopicSortType(Context context, int topicSortType) {
        // The chained editor writes in the background through apply, and getTopicSortType sees the
        // value at once in this process.
        resolveContext(context).getSharedPreferences(SETTING_CONFIG_PRE, Context.MODE_PRIVATE)
                .edit()
                .putInt("topic_sort_type", topicSortType)
                .apply();
    }

    private static Context resolveContext(Context context) {
        return context == null ? AppContext.application : context;
    }


}

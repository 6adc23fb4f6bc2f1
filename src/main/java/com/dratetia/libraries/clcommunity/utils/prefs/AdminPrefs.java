/*
 * Reads the forum admin record that was saved as JSON in private preferences and rebuilds a
 * ForumAdmins object from it with Gson, using the application context when no context is passed.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityState.AppContextHolder;
import com.dratetia.libraries.clcommunity.model.ForumAdmins;
import com.google.gson.Gson;

/**
 * 论坛adminfo持久化存储
 */
public class AdminPrefs {

    public static ForumAdmins getAdminInfo(Context context) {
        context = context == null ? AppContextHolder.getAppContext() : context;
        SharedPreferences prefs = context.getSharedPreferences("dratetia_admin_save_pref", Context.MODE_PRIVATE);
        String json =  prefs.getString("admin_pref",null);
        // No stored JSON means no record, so the method returns null without parsing.
        if (json == null) {
            return null;
        }else {
            return new Gson().fromJson(json,ForumAdmins.class);
        }

    }
}

/*
 * Reads and writes cached user fields in the private dratetia_userinfo preferences, using the
 * application context when none is passed. getUserInfo builds a PostListItem from this store plus
 * identity fields from the account preferences. getPref and setPref give raw string access to the
 * same store, and isBlocked reads an int flag from it.
 */
package com.dratetia.libraries.clinfo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clinfo.AppContext;
import com.dratetia.libraries.clinfo.data.model.PostListItem;

public class UserPrefs {
    private static final String USER_INFO_PRE = "dratetia_userinfo";

    /**
     * Key of the blocked flag; the stored int counts as blocked only when it equals 1.
     */
    private static String blockedKey = "prefs_is_blocked";

    /**
     * Null when no user id is cached in this store; getUserInfo takes its uid from the account
     * prefs instead of this key.
     */
    public static String getUserId(Context context) {
        return resolveContext(context).getSharedPreferences(USER_INFO_PRE, Context.MODE_PRIVATE)
                .getString("user_id", null);
    }

    /**
     * uid, nick and avatar come from the account prefs (cn.branonex.user.prefs.UserPrefs) with the context exactly as passed in. All
     * other fields come from "dratetia_userinfo". Counts are stored as strings that default to "0".
     */
    public static PostListItem getUserInfo(Context context) {
        // A new item on every call; for keys missing from this store, the other fields fall back
        // to empty strings or 0.
        PostListItem user = new PostListItem();
        SharedPreferences sp = resolveContext(context).getSharedPreferences(USER_INFO_PRE, Context.MODE_PRIVATE);

        user.uid = cn.branonex.user.prefs.UserPrefs.getUserId(context);
        user.nick = cn.branonex.user.prefs.UserPrefs.getNickName(context);
        user.type = sp.getString("type", "");
        user.posts = sp.getString("posts", "0");
        user.avatar = cn.branonex.user.prefs.UserPrefs.getAvatar(context);
        user.admires = sp.getString("admires", "0");
        user.level = sp.getInt("level", 0);
        user.admin_type = sp.getString("admin_type", "");
        user.small_logo = sp.getString("small_logo", "");
        // Stored under prefs_sign and prefs_auth, whose names differ from the field names, so
        // setPref must use those keys to change them.
        user.sign = sp.getString("prefs_sign", "");
        user.auth = sp.getInt("prefs_auth", 0);
        user.sex = sp.getString("sex","");
        //vip标签
        user.vip = sp.getString("vip", "0");
        return user;
    }

    /**
     * Returns null for a key never set; keys stored as ints, such as level or prefs_auth, make
     * getString throw ClassCastException.
     */
    public static String getPref(Context context, String key) {
        return resolveContext(context).getSharedPreferences(USER_INFO_PRE, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /**
     * Always writes a string, so int keys such as level or the blocked flag cannot be set this
     * way; their getInt readers would then throw ClassCastException.
     */
    public static void setPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = resolveContext(context).getSharedPreferences(USER_INFO_PRE, Context.MODE_PRIVATE)
                .edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean isBlocked(Context context) {
        int state = resolveContext(context).getSharedPreferences(USER_INFO_PRE, Context.MODE_PRIVATE)
                .getInt(blockedKey, 0);
        // An absent key reads as 0, so the user is not blocked until 1 is stored, and any other
        // value, such as 2, also counts as not blocked.
        return state == 1;
    }

    private static Context resolveContext(Context context) {
        return context == null ? AppContext.application : context;
    }
}

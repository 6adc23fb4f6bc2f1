/*
 * Persists four separate ad rotation indices (forum, forum list, question and reply), each under
 * its own int key in one private preferences file. None of the methods takes a context: every call
 * passes null to resolveContext, so all reads and writes go through the context from
 * AppContextHolder. Getters return 0 for a key that was never written, and setters commit
 * synchronously and return whether the write succeeded.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityState.AppContextHolder;

public class ForumAdPrefs {

    private static String prefFileName = "dratetia_forum_save_pref";

    public static int getForumAdTurnIndex() {
        Context context = resolveContext(null);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        // 0 is the starting index when nothing has been saved yet.
        return prefs.getInt("pref_forum_ad_turn_index", 0);
    }

    public static boolean setForumAdTurnIndex(int turnIndex) {
        Context context = resolveContext(null);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_forum_ad_turn_index", turnIndex);
        // commit blocks the calling thread until the value is written, and its boolean result is
        // false if the write failed.
        return editor.commit();
    }

    public static int getForumListAdTurnIndex() {
        Context context = resolveContext(null);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return prefs.getInt("pref_forum_list_ad_turn_index", 0);
    }

    public static boolean setForumListAdTurnIndex(int turnIndex) {
        Context context = resolveContext(null);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_forum_list_ad_turn_index", turnIndex);
        return editor.commit();
    }

    /**
     * The question and reply indices below follow the same get and set pattern, each with its own
     * key, so advancing one never changes another.
     */
    public static int getQuesAdTurnIndex() {
        Context context = resolveContext(null);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return prefs.getInt("pref_ques_ad_turn_index", 0);
    }

    public static boolean setQuesAdTurnIndex(int turnIndex) {
        Context context = resolveContext(null);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_ques_ad_turn_index", turnIndex);
        return editor.commit();
    }

    public static int getReplyAdTurnIndex() {
        Context context = resolveContext(null);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return prefs.getInt("pref_reply_ad_turn_index", 0);
    }

    public static boolean setReplyAdTurnIndex(int turnIndex) {
        Context context = resolveContext(null);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_reply_ad_turn_index", turnIndex);
        return editor.commit();
    }

    /**
     * In this class this always returns the AppContextHolder context, because every caller passes
     * null.
     */
    private static Context resolveContext(Context context) {
        return (context == null) ? AppContextHolder.getAppContext() : context;
    }
}

/*
 * Holds two long timestamps for question tags in private preferences, reached through the single
 * Companion instance, which gets the key names and file name from the outer class's static
 * getters. The static initializer sets the keys, so they are ready before any Companion call.
 * setTagTime and getTagTime both use the key from getServerTagTimeKey, while setServerTagTime and
 * getServerTagTime both use the key from getTagTimeKey, so each setter pairs with the getter of
 * the same name.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityState.AppContextHolder;

/**
 * 论坛问答用到的tag的key相关的持久化存储
 */

public final class QuestionTagPrefs {

    private static String prefFileName = "dratetia_question_tag_pre";
    public static final Companion Companion = new Companion();
    private static String tagTimeKey;
    private static String serverTagTimeKey;

    public static final String getTagTimeKey() {
        return tagTimeKey;
    }

    public static final String getServerTagTimeKey() {
        return serverTagTimeKey;
    }

    public static final String getPrefFileName() {
        return prefFileName;
    }

    static {
        tagTimeKey = "pref_tag_time";
        serverTagTimeKey = "pref_server_tag_time";
    }


    public static final class Companion {

        public final String getTagTimeKey() {
            return QuestionTagPrefs.getTagTimeKey();
        }

        public final String getServerTagTimeKey() {
            return QuestionTagPrefs.getServerTagTimeKey();
        }

        /**
         * The private constructor leaves the static Companion field as the only instance.
         */
        private Companion() {
        }


        public final void setTagTime(Context context, long tagTime) {

            // A null context falls back to the application context.
            Context resolveContext = resolveContext(context);

            SharedPreferences prefs = resolveContext.getSharedPreferences(QuestionTagPrefs.getPrefFileName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(this.getServerTagTimeKey(), tagTime);
            // apply writes in the background, so the method returns before the value reaches disk.
            editor.apply();
        }


        public final void setServerTagTime(Context context, long serverTagTime) {
            Context resolveContext = resolveContext(context);
            SharedPreferences prefs = resolveContext.getSharedPreferences(QuestionTagPrefs.getPrefFileName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(this.getTagTimeKey(), serverTagTime);
            editor.apply();
        }


        public final long getTagTime(Context context) {

            Context resolveContext = resolveContext(context);

            SharedPreferences prefs = resolveContext.getSharedPreferences(QuestionTagPrefs.getPrefFileName(), Context.MODE_PRIVATE);
            // 0 is returned when no time has been stored.
            return prefs.getLong(this.getServerTagTimeKey(), 0);
        }


        public final long getServerTagTime(Context context) {

            Context resolveContext = resolveContext(context);

            SharedPreferences prefs = resolveContext.getSharedPreferences(QuestionTagPrefs.getPrefFileName(), Context.MODE_PRIVATE);
            return prefs.getLong(this.getTagTimeKey(), 0);
        }


        private Context resolveContext(Context context) {
            return (context == null) ? AppContextHolder.getAppContext() : context;
        }
    }
}

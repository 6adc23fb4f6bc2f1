/*
 * Persists search state in the private file clwelfare_pref_search: a message-id index, and a
 * recent hot-word list kept as a JSON string array ordered oldest first. saveHotWord reads the
 * list through getHotWords and moves or appends the word to the end. When the word is new, it
 * first trims from the front, so the list holds six words at most after the add.
 */
package com.dratetia.libraries.clwelfare.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.support.courier.CourierManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * SharedPrefs IoUtils
 */
public class SearchPrefs {

    private static String prefName = "clwelfare_pref_search";

    private static Context getAppContext() {
        return CourierManager.getInstance().getAppConstant().getAppContext();
    }

    public static int getMsgIdIndex(){
        // Unlike the other prefs getters here, a missing context returns 0, the same value as an
        // index that was never saved.
        if (getAppContext() == null){
            return 0;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(prefName, 0);
        return pref.getInt("search_cl_msg_id_index",0);
    }

    public static void saveMsgIdIndex(int msgIndex){
        if (getAppContext() == null){
            return;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(prefName, 0);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putInt("search_cl_msg_id_index",msgIndex);
        edit.apply();
    }

    /**
     * 保存热词
     * @param word 词
     */
    public static void saveHotWord(String word) {
        // Words are trimmed before comparison and storage, so " shoe " and "shoe" count as one
        // entry.
        if (word != null) {
            word = word.trim();
        } else {
            return;
        }
        if (getAppContext() == null){
            return;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        ArrayList<String> hotwords;
        Gson gson = new Gson();
        // 有热词
        if (getHotWords() != null) {
            hotwords = getHotWords();
            // 热词包含此词
            if (hotwords.contains(word)) {
                int wordPosition = hotwords.indexOf(word);
                hotwords.remove(wordPosition);
            }
            // 热词不包含此词
            else {
                // 容错
                while(true) {
                    if (removeOldest(hotwords).size() < 6) {
                        break;
                    }
                }

            }
        } else {
            hotwords = new ArrayList<>();
        }
        hotwords.add(word);
        edit.putString("search_hot_words", gson.toJson(hotwords));
        edit.apply();
    }

    // 移除最旧词
    public static ArrayList<String> removeOldest(ArrayList<String> hotwords){
        if (hotwords.size() >= 6){
            hotwords.remove(0);
        }
        return hotwords;
    }

    /**
     * 获取热词
     *
     * @return 热词
     */
    public static ArrayList<String> getHotWords() {
        if (getAppContext() == null){
            return null;
        }
        Gson gson = new Gson();
        SharedPreferences pref = getAppContext().getSharedPreferences(prefName,Context.MODE_PRIVATE);
        final String hotStr = pref.getString("search_hot_words",null);
        if (hotStr != null) {
            // Parsed with a plain Gson into an ArrayList<String>. Null is returned both when there
            // is no context and when nothing was saved.
            ArrayList<String> hotwords = gson.fromJson(hotStr, new TypeToken<ArrayList<String>>() {}.getType());
            return hotwords;
        } else {
            return null;
        }

    }
}

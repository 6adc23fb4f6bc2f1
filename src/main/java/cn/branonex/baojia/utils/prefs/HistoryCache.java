/*
 * Persists the car type search history as one Gson JSON string in a private preferences file.
 * saveHistory replaces the whole list, loadHistory parses it back, and clearHistory removes it.
 * All three do nothing, or return null, when AppConfig has no context.
 */
package cn.branonex.baojia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.model.SearchHistoryItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 车型历史记录的数据管理类
 */
public class HistoryCache {

    private static String prefName = "bj_pref_car_type_history";

    public static void saveHistory(List<SearchHistoryItem> list) {
        if (getAppContext() == null) {
            return;
        }
        Gson gson = new Gson();
        // The whole list is rewritten each time. An empty list saves [] and loads back as an empty
        // list; a null list saves null and loads back as null.
        String json = gson.toJson(list);
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("car_type_history", json);
        editor.apply();
    }

    public static void clearHistory() {
        if (getAppContext() == null) {
            return;
        }
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Putting null removes the key, so loadHistory then returns null rather than an empty
        // list.
        editor.putString("car_type_history", null);
        editor.apply();
    }

    public static List<SearchHistoryItem> loadHistory() {
        if (getAppContext() == null) {
            return null;
        }
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);

        String json = prefs.getString("car_type_history", null);

        List<SearchHistoryItem> list = null;
        // Missing or empty JSON returns null, so callers must treat null as no history.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();

            // The TypeToken keeps the element type, so entries come back as SearchHistoryItem
            // rather than generic maps.
            list = gson.fromJson(json, new TypeToken<List<SearchHistoryItem>>() {
            }.getType());
        }

        return list;
    }

    private static Context getAppContext() {
        return AppConfig.getCourierClient().getAppContext();
    }
}

/*
 * Keeps the used-car search history as one JSON string under "car_search_history". Gson converts
 * between the list and the string on each save and load. The context comes from AppConfig's
 * courier on every call, and when it is null, saving and clearing do nothing and loading returns
 * null.
 */
package cn.branonex.transfer.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.baojia.AppConfig;
import cn.branonex.transfer.model.UsedCarSearchModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SearchHistoryStore {

    /**
     * 偏好设置储存名
     */
    private static String PREFS_NAME = "used_pref_car_type_history";


    /**
     * Serializes the whole list and overwrites the previous history, so callers must pass the full
     * list. A null list is stored as the JSON text "null".
     */
    public static void saveHistory(List<UsedCarSearchModel> list) {
        if (getContext() == null) {
            return;
        }
        Gson gson = new Gson();
        String history = gson.toJson(list);
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("car_search_history", history);
        editor.apply();

    }

    public static void clearHistory() {
        if (getContext() == null) {
            return;
        }
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Putting null removes the key, so a later loadHistory returns null.
        editor.putString("car_search_history", null);
        editor.apply();
    }

    /**
     * Returns null when there is no context, after clearHistory, or when nothing was saved.
     * Otherwise it returns the list Gson rebuilds from the stored JSON.
     */
    public static List<UsedCarSearchModel> loadHistory() {
        if (getContext() == null) {
            return null;
        }
        SharedPreferences mSharedPreferences = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String history = mSharedPreferences.getString("car_search_history", null);
        if (!TextUtils.isEmpty(history)) {
            List<UsedCarSearchModel> list = new Gson().fromJson(history, new TypeToken<List<UsedCarSearchModel>>() {
            }.getType());
            return list;
        }
        return null;
    }

    /**
     * Fetched anew on every call, so the saving and loading methods may see different results from
     * one call to the next.
     */
    private static Context getContext() {
        return AppConfig.getCourier().getChannel();
    }


}

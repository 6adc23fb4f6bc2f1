/*
 * Saves, clears and reloads a list of CarTypeItem as one Gson-serialized JSON string in the
 * used_pref_car_type_history file. saveHistory replaces the whole stored list each time, so
 * callers pass the full history, not just a new entry. loadHistory turns the JSON back into a list
 * through a TypeToken so Gson knows the element type.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.model.CarTypeItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * History lives in one JSON string under "car_search_history". Every call is a no-op, or returns
 * null, while the application has no context.
 */
public class CarTypeHistoryPrefs {

    private static String historyPrefsName = "used_pref_car_type_history";

    public static void saveHistory(List<CarTypeItem> result) {
        if (appContext() == null) {
            return;
        }
        Gson gson = new Gson();
        // An empty list becomes "[]" and loads back as an empty list; a null list becomes "null"
        // and loads back as null.
        String src = gson.toJson(result);
        SharedPreferences.Editor editor = appContext().getSharedPreferences(historyPrefsName, Context.MODE_PRIVATE).edit();
        editor.putString("car_search_history", src);
        editor.apply();
    }

    public static void clearHistory() {
        if (appContext() == null) {
            return;
        }
        SharedPreferences.Editor editor = appContext().getSharedPreferences(historyPrefsName, Context.MODE_PRIVATE).edit();
        // Writing null removes the key, so the next loadHistory finds no string and returns null.
        editor.putString("car_search_history", null);
        editor.apply();
    }

    public static List<CarTypeItem> loadHistory() {
        if (appContext() == null) {
            return null;
        }
        String src = appContext().getSharedPreferences(historyPrefsName, Context.MODE_PRIVATE).getString("car_search_history", null);
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        Gson gson = new Gson();
        List<CarTypeItem> result = gson.fromJson(src, new TypeToken<List<CarTypeItem>>() {
        }.getType());
        return result;
    }

    private static Context appContext() {
        return CustomApplication.getAppContext();
    }
}

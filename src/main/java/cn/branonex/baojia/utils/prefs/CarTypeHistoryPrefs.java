/*
 * Stores a list of MessageItem as one JSON string in a private SharedPreferences file and reads it
 * back with Gson. Each method gets the application context through AppConfig, and when that
 * context is null it writes nothing or returns null. saveHistory replaces the whole stored list,
 * clearHistory drops it, and getHistory parses whatever is currently stored.
 */
package cn.branonex.baojia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.model.MessageItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CarTypeHistoryPrefs {
    private static String prefName = "bj_pref_car_type_history";

    public static void saveHistory(List<MessageItem> items) {
        Context context = getContext();
        if (context != null) {
            Gson gson = new Gson();
            String json = gson.toJson(items);

            SharedPreferences prefs = context.getSharedPreferences(prefName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The whole list sits under this single key, so each save overwrites the earlier
            // history instead of appending to it.
            editor.putString("car_type_history", json);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following getHistory already sees the new list.
            editor.apply();
        }
    }

    public static void clearHistory() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Putting null under the key removes it, so getHistory afterwards returns null.
            editor.putString("car_type_history", null);
            editor.apply();
        }
    }

    public static List<MessageItem> getHistory() {
        Context context = getContext();
        List<MessageItem> items = null;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefName,
                    Context.MODE_PRIVATE);
            String item_json = prefs.getString("car_type_history", null);
            if (!TextUtils.isEmpty(item_json)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // MessageItem objects and not generic maps.
                Type items_type = new TypeToken<List<MessageItem>>() {
                }.getType();
                items = gson.fromJson(item_json, items_type);
            }
        }
        // Null when the context is missing, the key is absent, or the stored string is empty.
        return items;
    }

    private static Context getContext() {
        return AppConfig.getCourierClient().getAppContext();
    }
}

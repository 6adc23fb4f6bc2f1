package cn.branonex.transfer.ui.tools.order_list;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The order list's stored values ("prefs_order_list"), such as the id of the newest order seen.
 */
public final class OrderListPrefs {
    private final SharedPreferences prefs;

    private OrderListPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("prefs_order_list", Context.MODE_PRIVATE);
    }

    public static OrderListPrefs getInstance(Context context) {
        return new OrderListPrefs(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }
}

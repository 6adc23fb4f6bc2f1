/*
 * Persists a list of UsedCarSearchModel as one JSON string under a fixed key in its own preferences
 * file, using Gson in both directions. Every method returns null or does nothing when the stored
 * context is null, so a store built without a context behaves as empty. saveHistory replaces the
 * whole list each time rather than appending to it.
 */
package com.dratetia.module.usedcartrader.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dratetia.module.usedcartrader.model.UsedCarSearchModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SearchHistoryStore {

  public SearchHistoryStore(Context context) {
    this.context = context;
    this.prefName = "used_pref_car_type_history";
    this.key = "car_search_history";
  }

  private Context context;
  private final String key;
  private final String prefName;

  public final List<UsedCarSearchModel> getHistory() {
    if (this.context == null) {
      return null;
    }
    Context prefsContext = this.context;
    String json = prefsContext.getSharedPreferences(this.prefName, 0).getString(this.key, null);
    // Both a missing key and an empty string yield null rather than an empty list, so callers must
    // null-check.
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds
    // UsedCarSearchModel objects instead of generic maps.
    return (List) new Gson().fromJson(json, new TypeToken<List<? extends UsedCarSearchModel>>() {
    }.getType());
  }

  public final void saveHistory(List<UsedCarSearchModel> list) {
    if (this.context == null) {
      return;
    }
    String json = new Gson().toJson(list);
    Context prefsContext = this.context;
    SharedPreferences.Editor edit = prefsContext.getSharedPreferences(this.prefName, 0).edit();
    edit.putString(this.key, json);
    edit.apply();
  }

  public final void clearHistory() {
    if (this.context == null) {
      return;
    }
    Context prefsContext = this.context;
    SharedPreferences.Editor edit = prefsContext.getSharedPreferences(this.prefName, 0).edit();
    // On an Android editor, putting null is equivalent to remove(), so the key disappears and
    // getHistory then returns null.
    edit.putString(this.key, null);
    edit.apply();
  }
}

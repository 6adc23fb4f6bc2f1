/*
 * Stores the user's chosen city and related flags in one private SharedPreferences file, reached
 * through the static companion instance. Every method first resolves a Context, then reads or
 * writes fixed keys, so callers may pass null and still reach the same file through the
 * application context. Reading the city name falls back to the located city when no name has been
 * saved.
 */
package com.dratetia.module.usedcartrader.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.support.courier.CourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.location.LocationUtils;

public final class CityPrefs {

  private static final String PREF = "prefs_newenergycar_mycity";

  private static final String PREF_KEY_CITY_NAME = "city_name";
  public static final Companion companion = new Companion();

  public static final class Companion {
    private Companion() {
    }

    // Falls back to the application context when no context is given
    private Context resolveContext(Context context) {
      if (context != null) {
        return context;
      }
      CourierManager instance = CourierManager.getInstance();
      CourierClient appConstant = instance.getAppConstant();
      Context appContext = appConstant.getAppContext();
      return appContext;
    }

    public final String getCityName(Context context) {
      // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
      SharedPreferences sharedPreferences = resolveContext(context).getSharedPreferences(PREF, 0);
      LocationUtils instance = LocationUtils.getNewInstance(context);
      // The default is computed before getString runs, so the location lookup happens on every
      // call, even when a saved name exists.
      String string = sharedPreferences.getString(PREF_KEY_CITY_NAME, instance.getLocCity());
      return string;
    }

    public final void saveCity(Context context, String cityCode, String cityName) {
      // All three keys go through one editor, so a single apply() commits the code, the name and
      // the is_selected flag together, asynchronously.
      SharedPreferences.Editor edit = resolveContext(context).getSharedPreferences(PREF, 0).edit();
      edit.putBoolean("is_selected", true);
      edit.putString("city_code", cityCode);
      edit.putString(PREF_KEY_CITY_NAME, cityName);
      edit.apply();
    }

    public final void markFirstShowDone(Context context) {
      SharedPreferences.Editor edit = resolveContext(context).getSharedPreferences(PREF, 0).edit();
      // Only ever writes false here, so once called, the first_show flag stays off until something
      // else rewrites it.
      edit.putBoolean("first_show", false);
      edit.apply();
    }

    public final void saveCityDataUpTime(Context context, String upTime) {
      SharedPreferences.Editor edit = resolveContext(context).getSharedPreferences(PREF, 0).edit();
      edit.putString("city_data_uptime", upTime);
      edit.apply();
    }
  }
}

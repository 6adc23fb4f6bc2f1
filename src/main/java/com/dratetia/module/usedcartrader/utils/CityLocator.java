/*
 * Resolves the city name by falling through three sources in order. It tries the city picked in
 * the module's city list, then the host app's city from the courier client, and last the module's
 * CityPrefs; the first non-empty one wins.
 */
package com.dratetia.module.usedcartrader.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.module.usedcartrader.utils.prefs.CityPrefs;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * The city the used-car screens show: the one picked in the module's city list, else the host
 * app's city (chosen or located).
 */
public final class CityLocator {

    private CityLocator() {
    }

    public static String getCityName(Context context) {
        // A null context skips the picked city and goes straight to the host app; mode 0 opens the
        // preferences file as private.
        String picked = context == null ? null
                : context.getSharedPreferences("prefs_newenergycar_mycity", 0).getString("city_name", null);
        if (!TextUtils.isEmpty(picked)) {
            return picked;
        }
        AppCourierClient app = CourierManager.getInstance().getClient(AppCourierClient.class);
        String city = app == null ? null : app.getCity();
        // The last fallback still receives the possibly null context.
        return TextUtils.isEmpty(city) ? CityPrefs.companion.getCityName(context) : city;
    }

    /**
     * getCity and getSelectedCity give exactly what getCityName gives.
     */
    public static String getCity(Context context) {
        return getCityName(context);
    }

    public static String getSelectedCity(Context context) {
        return getCityName(context);
    }
}

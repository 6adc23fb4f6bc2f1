package com.dratetia.support.cookie;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * The cookies the app keeps for its sign-in: those saved in its preferences and those of its web
 * pages.
 */
public class CookiePreferences {

    static final String PREFS = "support_cookies";

    private final Context context;

    public CookiePreferences(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Forgets every cookie, e.g. on sign-out. */
    public void clearCookie() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (RuntimeException e) {
            // no web view on this device: nothing stored there
        }
    }
}

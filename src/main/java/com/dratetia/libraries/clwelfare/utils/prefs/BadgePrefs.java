/*
 * Keeps badge counters in the private SharedPreferences file clwelfare_pref_button_badge: one
 * top-button count, plus a badge version and an is-new value for each caller key, stored under
 * key_badge_version and key_badge_version_isnew. Getters return -1 when no application context is
 * available and 0 when the entry was never written, so callers can tell the two cases apart.
 */
package com.dratetia.libraries.clwelfare.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.support.courier.CourierManager;

/**
 * SharedPrefs IoUtils
 */
public class BadgePrefs {

    private static String prefName = "clwelfare_pref_button_badge";
    public static void  increaseTopBadge(){
        // Reads, then writes the count plus one. With no context, getTopBadge gives -1, but
        // setTopBadge then returns without writing.
        int current = getTopBadge();
        int newNum = current + 1;
        setTopBadge(newNum);
    }
    public static void  decreaseTopBadge(){
        int current = getTopBadge();
        int newNum = current - 1;
        // Clamps at zero, so decreasing a stored 0 stores 0 again rather than -1.
        if(newNum < 0){
            newNum = 0;
        }
        setTopBadge(newNum);
    }
    public static void setTopBadge(int newNum) {

        if(getAppContext() == null) {
            return;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(BadgePrefs.prefName, 0);

        final SharedPreferences.Editor edit = pref.edit();
        edit.putInt("top_button_badge", newNum);
        edit.apply();
    }

    public static int getTopBadge() {
        if(getAppContext() == null) {
            return -1;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(BadgePrefs.prefName, 0);
        return pref.getInt("top_button_badge", 0);
    }

    /**
     * Each key gets its own entry, e.g. key mall is stored under mall_badge_version; is-new values
     * use a separate suffix, so the two never collide.
     */
    public static void setBadgeVersion(String key, int version) {
        if(getAppContext() == null) {
            return;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(BadgePrefs.prefName, 0);

        final SharedPreferences.Editor edit = pref.edit();

        edit.putInt(key + "_badge_version", version);
        edit.apply();

    }

    public static int getBadgeVersion(String key) {
        if(getAppContext() == null) {
            return -1;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(BadgePrefs.prefName, 0);
        return pref.getInt(key + "_badge_version", 0);
    }


    public static void setBadgeVersionIsNew(String key, int version) {
        if(getAppContext() == null) {
            return;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(BadgePrefs.prefName, 0);

        final SharedPreferences.Editor edit = pref.edit();

        edit.putInt(key + "_badge_version_isnew", version);
        edit.apply();
    }

    public static int getBadgeVersionIsNew(String key) {
        if(getAppContext() == null) {
            return -1;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(BadgePrefs.prefName, 0);
        return pref.getInt(key + "_badge_version_isnew", 0);
    }


    private static Context getAppContext() {
        return CourierManager.getInstance().getAppConstant().getAppContext();
    }



}

/*
 * Stores two int ids, a max tid and a seen tid, in the private SharedPreferences file
 * clwelfare_pref_share_order. Setters skip the write and getters return -1 when CourierManager
 * gives no application context; an id that was never written reads as 0. Setters use apply, so the
 * disk write is queued in the background while the in-memory value changes at once.
 */
package com.dratetia.libraries.clwelfare.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.support.courier.CourierManager;

/**
 * SharedPrefs IoUtils
 */
public class ShareOrderPrefs {

    private static String prefName = "clwelfare_pref_share_order";

    public static void setMaxTid(int tid) {
        if(getAppContext() == null) {
            return;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(prefName, 0);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putInt("share_order_max_tid", tid);
        edit.apply();
    }

    public static int getMaxTid() {
        if(getAppContext() == null) {
            // -1 marks a missing context, distinct from the stored default 0.
            return -1;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(prefName, 0);
        return pref.getInt("share_order_max_tid", 0);
    }

    public static void setSeenTid(int tid) {
        if(getAppContext() == null) {
            return;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(prefName, 0);
        final SharedPreferences.Editor edit = pref.edit();
        edit.putInt("share_order_seen_tid", tid);
        edit.apply();
    }

    public static int getSeenTid() {
        if(getAppContext() == null) {
            return -1;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(prefName, 0);
        return pref.getInt("share_order_seen_tid", 0);
    }

    private static Context getAppContext() {
        return CourierManager.getInstance().getAppConstant().getAppContext();
    }
}

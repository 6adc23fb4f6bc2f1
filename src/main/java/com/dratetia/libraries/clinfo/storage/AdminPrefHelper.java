/*
 * Reads admin info saved as JSON in private preferences and turns it into an AdminInfo with Gson;
 * a null context falls back to the application context.
 */
package com.dratetia.libraries.clinfo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clinfo.AppContext;
import com.dratetia.libraries.clinfo.model.AdminInfo;
import com.google.gson.Gson;

public class AdminPrefHelper {
    public static AdminInfo getAdminInfo(Context context) {
        Context c = context == null ? AppContext.application : context;
        SharedPreferences sharedPreferences = c.getSharedPreferences("dratetia_admin_save_pref", Context.MODE_PRIVATE);
        String adminJson = sharedPreferences.getString("admin_pref", null);
        // With nothing stored the method returns null, so callers must handle a missing admin
        // record; malformed JSON makes Gson throw instead.
        if (adminJson == null)
            return null;
        Gson gson = new Gson();
        return gson.fromJson(adminJson, AdminInfo.class);
    }
}

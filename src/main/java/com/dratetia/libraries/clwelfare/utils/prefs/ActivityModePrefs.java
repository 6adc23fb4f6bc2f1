/*
 * Stores one string of activity-mode display data in a private SharedPreferences file and reads it
 * back as an ActivityModeData.ActivityTag, parsed with GsonHolder's Gson. Both methods do nothing,
 * or return null, when CourierManager supplies no application context.
 */
package com.dratetia.libraries.clwelfare.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dratetia.libraries.clwelfare.data.ActivityModeData;
import com.dratetia.libraries.clwelfare.utils.GsonHolder;
import com.dratetia.support.courier.CourierManager;
import com.google.gson.reflect.TypeToken;

/**
 * SharedPrefs IoUtils
 */
public class ActivityModePrefs {

    private static String prefName = "clwelfare_pref_api_data";

    /**
     * 存储 社区活动模式 展示数据
     * @param data
     */
    public static void saveShowData(String data) {
        if(getAppContext() == null) {
            return;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(ActivityModePrefs.prefName, 0);

        final SharedPreferences.Editor edit = pref.edit();

        // loadShowData later parses this exact string as JSON into an ActivityTag.
        edit.putString("data_welfare_activitymode_show_data", data);
        edit.apply();

    }


    /**
     * 加载 社区活动模式 展示数据
     */
    public static ActivityModeData.ActivityTag loadShowData() {
        if(getAppContext() == null) {
            return null;
        }
        SharedPreferences pref = getAppContext().getSharedPreferences(ActivityModePrefs.prefName, 0);
        String data = pref.getString("data_welfare_activitymode_show_data", "");
        // A missing key reads as the empty default, so data that was never saved and data saved as
        // empty both return null.
        if(TextUtils.isEmpty(data)) {
            return null;
        } else {
            return GsonHolder.getGsonWithExclusions().fromJson(
                    data,
                    new TypeToken<ActivityModeData.ActivityTag>() {
                    }.getType()
            );
        }
    }




    private static Context getAppContext() {
        return CourierManager.getInstance().getAppConstant().getAppContext();
    }
}

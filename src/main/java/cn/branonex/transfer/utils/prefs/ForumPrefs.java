/*
 * Stores the index of the next ad to show in the file dratetia_forum_save_pref, always through the
 * application context because both methods pass null to contextOrApp.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.transfer.app.CustomApplication;

/**
 * 论坛页面相关的偏好设置
 */
public class ForumPrefs {

    private static String prefsName = "dratetia_forum_save_pref";

    private static Context contextOrApp(Context context) {
        return context == null ? CustomApplication.getAppContext() : context;
    }

    /**
     * These key names are public and non-final, so any class can read or reassign them; only
     * forumAdTurnIndexKey is used by the methods here.
     */
    public static String saveListKey = "pref_forum_savelist";

    /**
     * 下次显示的广告的索引
     */
    public static String forumAdTurnIndexKey = "pref_forum_ad_turn_index";

    public static String infoAdTurnIndexKey = "pref_info_ad_turn_index";

    public static String forumListAdTurnIndexKey = "pref_forum_list_ad_turn_index";

    public static String replyAdTurnIndexKey = "pref_reply_ad_turn_index";

    public static String quesAdTurnIndexKey = "pref_ques_ad_turn_index";

    public static String mainFlowAdTurnIndexKey = "pref_main_flow_ad_turn_index";

    public static boolean setAdTurnIndex(int index) {
        SharedPreferences.Editor editor = contextOrApp(null).getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(forumAdTurnIndexKey, index);
        return editor.commit();
    }

    public static int getAdTurnIndex() {
        // Returns 0 until setAdTurnIndex has committed a value.
        return contextOrApp(null).getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(forumAdTurnIndexKey, 0);
    }
}

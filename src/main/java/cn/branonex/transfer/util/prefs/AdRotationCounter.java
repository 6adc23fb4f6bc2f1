/*
 * Stores per-slot ad rotation indices as ints in one preferences file. Every accessor resolves its
 * context through contextOrApp with null, so all reads and writes go through the application
 * context. Only the forum and main-flow indices have getters and setters. The other keys are
 * exposed as public constants for callers that access the file themselves. Both getters return 0
 * when nothing has been stored.
 */
package cn.branonex.transfer.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.transfer.app.CustomApplication;

public class AdRotationCounter {

    /**
     * 偏好设置储存名
     */
    private static String PREFS_NAME = "dratetia_forum_save_pref";

    public static String KEY_SAVE_LIST = "pref_forum_savelist";


    /**
     * These keys, like the file name, are non-final statics, so reassigning one at runtime changes
     * where later reads and writes go.
     */
    public static String KEY_FORUM_AD_TURN_INDEX = "pref_forum_ad_turn_index";
    public static String KEY_FORUM_LIST_AD_TURN_INDEX = "pref_forum_list_ad_turn_index";
    public static String KEY_INFO_AD_TURN_INDEX = "pref_info_ad_turn_index";
    public static String KEY_REPLY_AD_TURN_INDEX = "pref_reply_ad_turn_index";
    public static String KEY_QUES_AD_TURN_INDEX = "pref_ques_ad_turn_index";

    /**
     * 首页广告轮循角标
     */
    public static String KEY_MAIN_FLOW_AD_TURN_INDEX = "pref_main_flow_ad_turn_index";

    /**
     * Falls back to the application context when given null; every caller here passes null.
     */
    private static Context contextOrApp(Context context) {
        if (context == null) {
            context = CustomApplication.getAppContext();
        }
        return context;
    }

    /**
     * Writes synchronously with commit and returns whether the value reached storage.
     */
    public static boolean setForumAdTurnIndex(int index) {
        Context context = contextOrApp(null);
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_FORUM_AD_TURN_INDEX, index);
        return editor.commit();
    }

    public static int getForumAdTurnIndex() {
        SharedPreferences mSharedPreferences =
                contextOrApp(null).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 until an index has been stored.
        return mSharedPreferences.getInt(KEY_FORUM_AD_TURN_INDEX, 0);
    }

    /******************************  start 首页广告轮循角标  *********************/
    /**
     * 获取首页广告轮循角标
     */
    public static int getMainFlowAdTurnIndex() {
        SharedPreferences mSharedPreferences =
                contextOrApp(null).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(KEY_MAIN_FLOW_AD_TURN_INDEX, 0);
    }

    /**
     * 设置首页广告轮循角标
     */
    public static void setMainFlowAdTurnIndex(int index) {
        Context context = contextOrApp(null);
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_MAIN_FLOW_AD_TURN_INDEX, index);
        editor.apply();
    }
    /**********************************  end *******************************/

}

/*
 * Answers user-identity queries: three methods pass straight to AccountStore, while
 * getCachedWelfareUid reads its own file dratetia_userinfo.
 */
package cn.branonex.transfer.utils.prefs;

import android.content.Context;

import cn.branonex.account.utils.prefs.AccountStore;

public class UserInfoPrefs {

    private static String prefsName = "dratetia_userinfo";

    public static String welfareUidKey = "prefs_welfare_uid";

    public static String getWelfareUid(Context context) {
        return AccountStore.getUid(context, "");
    }

    public static String getCachedWelfareUid(Context context) {
        // Uses the application context, so the same file is read whichever context is passed;
        // returns "" if welfareUidKey was never stored.
        return context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(welfareUidKey, "");
    }

    public static String getUserCode(Context context) {
        return AccountStore.getUserCode(context);
    }

    public static boolean isLoggedIn(Context context) {
        return AccountStore.isLoggedIn(context);
    }
}

/*
 * Reads and writes the user's forum profile data, combining a private preferences file with the
 * account store. getUserInfo fills a UserInfo from both sources: the id, nickname and avatar come
 * from AccountStore, and the other fields come from preferences. isDefaultNick limits
 * default-nickname prompts to once a day by keeping a timestamp, and broadcastNickUpdate uses it
 * to decide whether to send an updateNick request through CourierManager. Null contexts fall back
 * to the application context, except in the methods that return early on null.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.CommunityState.AppContextHolder;
import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

import java.util.concurrent.TimeUnit;

import cn.branonex.user.storage.AccountStore;

public class UserPrefs {

    private static String prefFileName = "dratetia_userinfo";

    private static String defaultNickTimeKey = "defaultNickTime";
    private static String isBlockedKey = "prefs_is_blocked";
    public static String activityGroupTotalKey = "prefs_activity_group_total";

    /**
     * Delegates to AccountStore, unlike isLoggedIn, which reads user_id from this class's own
     * preferences file.
     */
    public static String getUserId(Context context) {
        return AccountStore.getUserId(context);
    }


    public static String getStringValue(Context context, String key) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void putStringValue(Context context, String key, String value) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    private static Context resolveContext(Context context) {
        return (context == null) ? AppContextHolder.getAppContext() : context;
    }

    public static boolean isLoggedIn(Context context) {
        if (context == null) {
            return false;
        }
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        // Logged in means a stored user_id that is not null, not empty and not "-1"; for example,
        // a stored "-1" returns false.
        return !TextUtils.isEmpty(userId) && !userId.equals("-1");
    }

    public static UserInfo getUserInfo(Context context) {
        context = resolveContext(context);
        UserInfo userInfo = new UserInfo();
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        userInfo.uid = AccountStore.getUserId(context);
        userInfo.nick = AccountStore.getNickName(context);
        // Fields missing from preferences get defaults: empty strings, "0" for the post and admire
        // counts, and 0 for level and auth.
        userInfo.type = prefs.getString("type", "");
        userInfo.posts = prefs.getString("posts", "0");
        userInfo.avatar = AccountStore.getAvatar(context);
        userInfo.admires = prefs.getString("admires", "0");
        userInfo.level = prefs.getInt("level", 0);
        userInfo.admin_type = prefs.getString("admin_type", "");
        userInfo.small_logo = prefs.getString("small_logo", "");
        userInfo.sign = prefs.getString("prefs_sign", "");
        userInfo.auth = prefs.getInt("prefs_auth", 0);
        userInfo.sex = prefs.getString("sex", "");
        return userInfo;
    }

    public static void broadcastNickUpdate(Context context) {
        if (context == null) {
            return;
        }
        // isDefaultNick updates its stored time when it returns true, so this call uses up the
        // prompt for the following day.
        boolean isDefaultNick = isDefaultNick(context);
        if (isDefaultNick) {
            String nick = getUserInfo(context).nick;
            Bundle bundle = new Bundle();
            bundle.putString("nick", nick);
            // The current nickname is sent as the "nick" extra of a request targeted at
            // updateNick.
            CourierManager.getInstance().navigate(context, new CourierRequest.CourierRequestBuilder().target("updateNick").extras(bundle).build());
        }
    }

    public static boolean isDefaultNick(Context context) {
        if (context == null) {
            return false;
        }
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        // When the default-nickname flag is false, none of the timing logic runs and false is
        // returned.
        boolean defaultNick = prefs.getBoolean("defaultNick", false);
        if (defaultNick) {
            long defaultNickTime = prefs.getLong(defaultNickTimeKey, 0);
            // With no stored time, this records the current time and returns true.
            if (defaultNickTime == 0) {
                prefs.edit().putLong(defaultNickTimeKey, System.currentTimeMillis()).apply();
                return defaultNick;
            }

            // 一天之内不再提示
            if (System.currentTimeMillis() - defaultNickTime < TimeUnit.DAYS.toMillis(1)) {
                // Example: a stored time of 08:00 and a call at 20:00 the same day give 12 hours,
                // which is under the 24-hour window, so the result is false.
                return false;
            }

            // Once a full day has passed the time is refreshed, so the next true answer needs
            // another 24 hours.
            prefs.edit().putLong(defaultNickTimeKey, System.currentTimeMillis()).apply();
            return defaultNick;
        }
        return defaultNick;
    }

    public static int getAuth(Context context) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        return prefs.getInt("prefs_auth", 0);
    }

    public static int getIntValue(Context context, String key) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static boolean isBlocked(Context context) {
        context = resolveContext(context);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName,
                Context.MODE_PRIVATE);
        // The user counts as blocked only when the stored int equals 1; a missing key reads as 0
        // and means not blocked.
        return prefs.getInt(isBlockedKey, 0) == 1;
    }
}

/*
 * Keeps the logged-in account's id, nickname, avatar, phone, access token and a default-nickname
 * flag in one private SharedPreferences file, through static save and read methods on a holder
 * with no state of its own. Writers require a non-null Context and finish with apply(), so a
 * change is visible in memory at once and reaches disk in the background. Readers accept a null
 * Context and return a fixed fallback without touching storage. An empty user id or "-1" means not
 * logged in: saveUserInfo refuses it, getUserId returns "-1" when nothing is stored, and isLogin
 * treats it as logged out.
 */
package cn.branonex.user.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * 登录账户相关的SP存储
 */
public final class AccountStore {

    /**
     * Every key below lives in this one file, so clearUserInfo removes all of them in a single
     * clear().
     */
    private static String PREFS_NAME = "base_userinfo";
    public static String PREFS_USER_ID = "user_id";
    public static String PREFS_NICK_NAME = "nick_name";
    public static String PREFS_PHONE = "phone";
    public static String PREFS_AVATAR = "avatar";
    /**
     * Only clearUserInfo writes this key, copying the current phone into it just before the wipe;
     * getPrePhone reads it back.
     */
    public static String PREFS_PRE_PHONE = "pre_phone";//用于登录后 记忆上一次登录的手机号码 ，方便登录
    /**
     * getAcToken reads this key with a null default, so a missing token comes back as null rather
     * than "".
     */
    private static String PREFS_AC_TOKEN = "ac_token";
    /**
     * Boolean key, unlike the string keys above; isDefaultNick reads it with false as the default.
     */
    private static String PREFS_DEFAULT_NICK = "defaultNick";

    /**
     * All members are static, so this instance carries no data.
     */
    public static final AccountStore INSTANCE = new AccountStore();

    private AccountStore() {
    }


    /**
     * Writes the whole profile in one editor batch. The uid must be neither empty nor "-1". The
     * other three values are written only when non-empty, so an empty one keeps what was stored
     * instead of erasing it. For example, saveUserInfo(ctx, "42", "", "a.png", "") updates only
     * user_id and avatar.
     */
    public static final void saveUserInfo(Context context, String uid, String nickName, String avatar, String phone) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(nickName, "nickName");
        Intrinsics.checkNotNullParameter(avatar, "avatar");
        Intrinsics.checkNotNullParameter(phone, "phone");
        // The check runs before any editor is opened, so a rejected uid leaves the stored data
        // untouched.
        if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, "-1")) {
            throw new IllegalArgumentException("uid is illegal");
        } else {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(PREFS_USER_ID, uid);
            if (!TextUtils.isEmpty(nickName)) {
                editor.putString(PREFS_NICK_NAME, nickName);
            }
            if (!TextUtils.isEmpty(avatar)) {
                editor.putString(PREFS_AVATAR, avatar);
            }
            if (!TextUtils.isEmpty(phone)) {
                editor.putString(PREFS_PHONE, phone);
            }
            editor.apply();
        }
    }

    /**
     * Unlike saveUserInfo, this writes the value even when it is empty, which replaces a stored
     * phone with "".
     */
    public static final void savePhone(Context context, String phone) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(phone, "phone");
        getPrefs(context).edit().putString(PREFS_PHONE, phone).apply();
    }

    /**
     * Writes an empty avatar as well, overwriting the old one.
     */
    public static final void saveAvatar(Context context, String avatar) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(avatar, "avatar");
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(PREFS_AVATAR, avatar).apply();
    }

    /**
     * Like savePhone, an empty nickname is stored as is.
     */
    public static final void saveNickName(Context context, String nick) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(nick, "nick");
        getPrefs(context).edit().putString(PREFS_NICK_NAME, nick).apply();
    }

    /**
     * Returns "-1" both for a null Context and when no id was ever stored. That is the same
     * sentinel isLogin treats as logged out.
     */
    public static final String getUserId(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String value = pref.getString(PREFS_USER_ID, "-1");
            Intrinsics.checkNotNullExpressionValue(value, "pref.getString(PREFS_USER_ID, \"-1\")");
            return value;
        } else {
            return "-1";
        }
    }

    /**
     * Same lookup as getUserId, but the caller picks the fallback. It is returned unchanged for a
     * null Context and also used when the key is missing.
     */
    public static final String getUserIdOrDefault(Context context, String defaultValue) {
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        String userId = defaultValue;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            userId = pref.getString(PREFS_USER_ID, defaultValue);
        }

        return userId;
    }

    /**
     * Falls back to "" for a null Context or a missing phone, never null.
     */
    public static final String getPhone(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String value = pref.getString(PREFS_PHONE, "");
            Intrinsics.checkNotNullExpressionValue(value, "pref.getString(PREFS_PHONE, \"\")");
            return value;
        } else {
            return "";
        }
    }

    /**
     * Same "" fallback as getPhone, for the nickname key.
     */
    public static final String getNickName(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String value = pref.getString(PREFS_NICK_NAME, "");
            Intrinsics.checkNotNullExpressionValue(value, "pref.getString(PREFS_NICK_NAME, \"\")");
            return value;
        } else {
            return "";
        }
    }

    /**
     * Same "" fallback, for the avatar key.
     */
    public static final String getAvatar(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String value = pref.getString(PREFS_AVATAR, "");
            Intrinsics.checkNotNullExpressionValue(value, "pref.getString(PREFS_AVATAR, \"\")");
            return value;
        } else {
            return "";
        }
    }

    /**
     * Returns the phone saved by the last clearUserInfo, or "" if there has been none.
     */
    public static final String getPrePhone(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String value = pref.getString(PREFS_PRE_PHONE, "");
            Intrinsics.checkNotNullExpressionValue(value, "pref.getString(PRE_PHONE, \"\")");
            return value;
        } else {
            return "";
        }
    }

    /**
     * Common accessor for the private file; callers must pass a non-null Context.
     */
    private static final SharedPreferences getPrefs(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026FS, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }

    /**
     * Throws IllegalArgumentException on an empty token before anything is written.
     */
    public static final void saveAcToken(Context context, String acToken) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(acToken, "acToken");
            if (TextUtils.isEmpty(acToken)) {
                throw new IllegalArgumentException("acToken or rfToken is empty");
            } else {
                getPrefs(context).edit().putString(PREFS_AC_TOKEN, acToken).apply();
            }
    }

    /**
     * Logged in means a stored id that is neither empty nor "-1". The null default makes a missing
     * key count as logged out, and a null Context always yields false.
     */
    public static final boolean isLogin(Context context) {
       boolean result = false;
       if (context != null) {
         String userId = getPrefs(context).getString(PREFS_USER_ID, null);
             result = !TextUtils.isEmpty(userId) && !Intrinsics.areEqual(userId, "-1");
       }
       return result;
    }

    /**
     * Unlike the other getters, this returns null both for a null Context and for a missing token,
     * so callers must handle null.
     */
    public static final String getAcToken(Context context) {
        if (context != null) {
            SharedPreferences pref = getPrefs(context);
            return pref.getString(PREFS_AC_TOKEN, null);
        } else {
            return null;
        }
    }
    //用于登录后 记忆上一次登录的手机号码 ，方便登录
    public static final void clearUserInfo(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = getPrefs(context);
        // The phone is read before the clear; reading it afterwards would give "" and lose the
        // number.
        String prePhone = getPhone(context);
        // Within one editor, clear() is applied before the puts whatever the call order. So the
        // pre-phone survives while every other key is removed, including the token and the
        // default-nick flag.
        preferences.edit().clear().putString(PREFS_PRE_PHONE ,prePhone).apply();

    }


    /**
     * Stored as a boolean next to the profile, so clearUserInfo resets it to the false default as
     * well.
     */
    public static final void setDefaultNick(Context context, boolean value) {
        Intrinsics.checkNotNullParameter(context, "context");
        getPrefs(context).edit().putBoolean(PREFS_DEFAULT_NICK, value).apply();
    }

    /**
     * Returns false when the flag was never set or has been cleared.
     */
    public static final boolean isDefaultNick(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = getPrefs(context);
        return preferences.getBoolean(PREFS_DEFAULT_NICK, false);
    }
}

/*
 * Stores and reads the signed-in user's profile fields and access token in one private
 * SharedPreferences file through static helpers. Writers check their arguments and commit with
 * apply. Readers accept a null context and fall back to "-1" for the user id, an empty string for
 * text fields, or null for the token. Login state is derived from the stored user id, and
 * clearUser wipes the file while carrying the last phone over as the previous phone.
 */
package cn.branonex.user.prefs;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class UserPrefs {
    public static final UserPrefs instance;
    private static String prefsName;
    public static String userIdKey;
    public static String nickNameKey;
    public static String avatarKey;
    public static String phoneKey;
    public static String prePhoneKey;

    private static String acTokenKey;
    
    private static String defaultNickKey;

    /**
     * Requires a real user id; empty profile fields are skipped, so they keep any value stored
     * before instead of being blanked.
     */
    public static final void saveUser(Context context, String uid, String nickName, String avatar, String phone) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        Intrinsics.checkParameterIsNotNull(nickName, "nickName");
        Intrinsics.checkParameterIsNotNull(avatar, "avatar");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        // For example, uid "1024" is saved, while "" or "-1" throws, since "-1" is the value
        // getUserId returns when no user is stored.
        if(!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, "-1")) {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.putString(userIdKey, uid);
            if(!TextUtils.isEmpty(nickName)) {
                editor.putString(nickNameKey, nickName);
            }

            if(!TextUtils.isEmpty(avatar)) {
                editor.putString(avatarKey, avatar);
            }

            if(!TextUtils.isEmpty(phone)) {
                editor.putString(phoneKey, phone);
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after sees the new values.
            editor.apply();
        } else {
            throw new IllegalArgumentException("uid is illegal");
        }
    }

    /**
     * Unlike saveUser, this stores the phone even when it is empty.
     */
    public static final void savePhone(Context ctx, String phone) {
        Intrinsics.checkParameterIsNotNull(ctx, "context");
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        getPrefs(ctx).edit().putString(phoneKey, phone).apply();
    }

    public static final void saveAvatar(Context context, String avatar) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(avatar, "avatar");
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(avatarKey, avatar).apply();
    }

    public static final void saveNickName(Context context, String nick) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(nick, "nick");
        getPrefs(context).edit().putString(nickNameKey, nick).apply();
    }

    /**
     * A null context and a missing entry both yield "-1", the same marker isLoggedIn treats as
     * signed out.
     */
    public static final String getUserId(Context context) {
        if(context != null) {
            String value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(userIdKey, "-1");
            Intrinsics.checkExpressionValueIsNotNull(value, "pref.getString(PREFS_USER_ID, \"-1\")");
            return value;
        } else {
            return "-1";
        }
    }

    public static final String getPhone(Context context) {
        if(context != null) {
            String value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(phoneKey, "");
            Intrinsics.checkExpressionValueIsNotNull(value, "pref.getString(PREFS_PHONE, \"\")");
            return value;
        } else {
            return "";
        }
    }

    public static final String getNickName(Context context) {
        if(context != null) {
            String value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(nickNameKey, "");
            Intrinsics.checkExpressionValueIsNotNull(value, "pref.getString(PREFS_NICK_NAME, \"\")");
            return value;
        } else {
            return "";
        }
    }

    public static final String getAvatar(Context context) {
        if(context != null) {
            String value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(avatarKey, "");
            Intrinsics.checkExpressionValueIsNotNull(value, "pref.getString(PREFS_AVATAR, \"\")");
            return value;
        } else {
            return "";
        }
    }

    /**
     * Holds the phone kept by clearUser, so it can be set while no user is stored.
     */
    public static final String getPrePhone(Context context) {
        if(context != null) {
            String value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(prePhoneKey, "");
            Intrinsics.checkExpressionValueIsNotNull(value, "pref.getString(PRE_PHONE, \"\")");
            return value;
        } else {
            return "";
        }
    }

    private static final SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * An empty token throws instead of being stored; this is the only writer of the token key in
     * this class.
     */
    public static final void saveAcToken(Context context, String acToken) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(acToken, "acToken");
        if(!TextUtils.isEmpty(acToken)) {
            getPrefs(context).edit().putString(acTokenKey, acToken).apply();
        } else {
            throw new IllegalArgumentException("acToken or rfToken is empty");
        }
    }

    /**
     * Reads with a null default, so a never-saved id and the "-1" marker both count as signed out;
     * only a non-empty id other than "-1" means signed in.
     */
    public static final boolean isLoggedIn(Context context) {
        boolean loggedIn = false;
        if(context != null) {
            String userId = getPrefs(context).getString(userIdKey, (String)null);
            if(!TextUtils.isEmpty(userId) && !Intrinsics.areEqual(userId, "-1")) {
                loggedIn = true;
            }

            return loggedIn;
        } else {
            return false;
        }
    }

    /**
     * Returns null both for a null context and when no token has been saved.
     */
    public static final String getAcToken(Context ctx) {
        return ctx != null ? getPrefs(ctx).getString(acTokenKey, (String)null) : (String)null;
    }

    // Clears the stored user but remembers the last phone number as the previous phone
    public static final void clearUser(Context ctx) {
        Intrinsics.checkParameterIsNotNull(ctx, "context");
        // The phone is read before clearing, and SharedPreferences applies clear() before the puts
        // of the same editor whatever the call order, so pre_phone survives; with no saved phone
        // it becomes "".
        SharedPreferences prefs = getPrefs(ctx);
        String phone = getPhone(ctx);
        prefs.edit().clear().putString(prePhoneKey, phone).apply();
    }
    
    public static final void setDefaultNick(Context context, boolean isDefault) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences prefs = getPrefs(context);
        // The flag is erased by clearUser along with everything else, after which it reads as
        // false.
        prefs.edit().putBoolean(defaultNickKey, isDefault).apply();
    }
    
    public static final boolean isDefaultNick(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return getPrefs(context).getBoolean(defaultNickKey, false);
    }

    private UserPrefs() {
    }

    static {
        // Each key is assigned twice with identical strings, so the final names are the ones
        // listed here.
        userIdKey = "user_id";
        nickNameKey = "nick_name";
        avatarKey = "avatar";
        phoneKey = "phone";
        prePhoneKey = "pre_phone";
        prefsName = "base_userinfo";
        acTokenKey = "ac_token";
        defaultNickKey = "defaultNick";
        instance = new UserPrefs();
        prefsName = "base_userinfo";
        userIdKey = "user_id";
        nickNameKey = "nick_name";
        phoneKey = "phone";
        avatarKey = "avatar";
        prePhoneKey = "pre_phone";
        acTokenKey = "ac_token";
        defaultNickKey = "defaultNick";
    }
}

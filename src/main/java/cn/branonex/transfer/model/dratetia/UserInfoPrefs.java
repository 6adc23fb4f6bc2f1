/*
 * Persists and reloads the signed-in user's profile in a private SharedPreferences file, while
 * uid, nick, avatar and phone go to UserPrefs. saveUserInfo flattens a UserInfo into one editor
 * batch and stores its two Medal objects as Gson JSON. getUserInfo rebuilds a new UserInfo from
 * the same keys, using default values for any key that is missing. Typed getters and setters,
 * follow counters, nickname reminders and wallet-visit timestamps all use that same file, and
 * clear wipes it together with UserPrefs and the stored cookies. A null Context is usually swapped
 * for the application context through getContext, though several methods instead return false or
 * do nothing when given null.
 */
package cn.branonex.transfer.model.dratetia;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.util.PreferenceHelper;
import cn.branonex.user.prefs.UserPrefs;

import com.dratetia.support.hosts.GsonProvider;
import com.dratetia.support.util.DateUtils;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.TimeUnit;

/**
 * Static accessors for the signed-in user's profile. The profile is split between the
 * "dratetia_userinfo" preferences file and UserPrefs.
 */
public class UserInfoPrefs {
    /**
     * Keys for the user-chosen city; for these three only, getStringValue falls back to
     * PreferenceHelper when this file holds no value.
     */
    public static final String PREFS_SET_CITY_FID = "prefs_set_city_fid"; // 设置的城市fid
    public static final String PREFS_SET_CITY_NAME = "prefs_set_city_name"; // 设置的城市name
    public static final String PREFS_SET_CITY_ID = "prefs_set_city_id"; // 设置的城市id

    /**
     * Name of the private preferences file that the methods here open for every read and write not
     * delegated to UserPrefs or PreferenceHelper.
     */
    private static String USERINFO_PREFS = "dratetia_userinfo";
    /**
     * These keys are non-final statics, so reassigning one changes the key used everywhere here;
     * saveUserInfo and getUserInfo cover only part of them, and the rest are reached through the
     * generic save and get methods.
     */
    public static String PREFS_SPEECH_ENABLE = "prefs_speech_enable";
    public static String PREFS_NO_SPEECH_HINT = "prefs_no_speech_hint";
    public static String PREFS_FOLLOWING_TOTAL = "prefs_following_total";
    public static String PREFS_FOLLOWER_TOTAL = "prefs_follower_total";
    /**
     * Boolean set to true by followingTotalAdded and followingTotalReduced and read by
     * getFollowingTatalChanged; within this class only clear removes it.
     */
    public static String PREFS_FOLLOWING_TOTAL_CHANGED = "prefs_following_total_changed";
    public static String PREFS_TOKEN_EXPIRE = "token_expire";
    public static String PREFS_VIP = "vip";
    public static String PREFS_VIP_EXPIRE = "vip_expire";
    public static String PREFS_SIGN = "prefs_sign";
    public static String PREFS_REG_IP = "reg_ip";
    public static String PREFS_REG_TIME = "reg_time";
    public static String PREFS_REG_OPEN_ID = "reg_open_id";
    public static String PREFS_TYPE = "type";
    public static String PREFS_IDENTITY = "identity";
    public static String PREFS_GOLD = "gold";
    public static String PREFS_TOPICS = "topics";
    public static String PREFS_POSTS = "posts";
    public static String PREFS_KERNELS = "kernels";
    public static String PREFS_FAVORITES = "favorites";
    public static String PREFS_EXP = "exp";
    public static String PREFS_SEX = "sex";
    public static String PREFS_SMALL_LOGO = "small_logo";
    public static String PREFS_ADMIRES = "admires";
    public static String PREFS_GODS = "gods";
    public static String PREFS_IMGS = "imgs";
    public static String PREFS_FORUMS = "forums";
    public static String PREFS_LEVEL = "level";
    public static String PREFS_CTIME = "ctime";
    public static String PREFS_CARTYPE = "cartype";
    public static String PREFS_CITYID = "cityid";
    public static String PREFS_CITY_NAME = "city_name";
    public static String PREFS_LAST_TOPIC_TIME = "last_topic_time";
    public static String PREFS_NEED_EXP = "need_exp";
    public static String PREFS_LEVEL_UP_PERCENT = "level_up_percent";
    public static String PREFS_DRIVING_YEARS = "driving_years";
    public static String PREFS_WALLPAPER = "wallpaper";
    public static String PREFS_CAR_NAME = "car_name";
    public static String PREFS_FUEL_PERCENT = "fuel_percent";
    public static String PREFS_FUEL_TIME = "fuel_time";
    public static String PREFS_GOLD_UP = "gold_up";
    public static String PREFS_EXP_UP = "exp_up";
    public static String PREFS_SECURITY = "security";
    public static String TAG_GETMSG_START_TIME = "tag_getmsg_start_time";
    public static String PREFS_ADMIN_TYPE = "admin_type";
    public static String PREFS_MY_CHEXING_BAR = "prefs_my_chexing_bar";
    public static String PREFS_WELFARE_UID = "prefs_welfare_uid";
    public static String PREFS_AUTH = "prefs_auth";
    public static String PREFS_IS_FOLLOWING = "prefs_is_following";
    public static String PREFS_IS_FOLLOWER = "prefs_is_follower";
    public static String PREFS_ACTIVITY_GROUP_TOTAL = "prefs_activity_group_total";
    public static String PREFS_WALLPAPER_NUM = "wallpaper_num";
    public static String PREFS_AT_USER = "prefs_at_user";
    //车验证申请状态
    public static String CAR_AUTHENTICATION_STATUS = "status";
    //车验证车辆的ID（可能值为null）
    public static String CAR_ID = "car_id";
    //车验证车辆的NAME（可能值为null）
    public static String CAR_NAME = "auth_car_name";
    public static String APPLIED_COUNT = "applied_count";
    //服务主管的福币
    public static String SPF_FUBI_AMOUNT = "fubi_amount";
    //实名认证状态
    public static String SPF_REAL_NAME = "extension.realName";
    //服务主管的姓名
    public static String SPF_USER_SERVICE = "extension.realName";
    //用户钱包页面记录时间
    public static String SPF_USER_WALLET_TIME = "spf_user_wallet_time";
    //默认昵称的修改提示Key
    private static String PREFS_DEFAULT_NICK_TIME = "defaultNickTime";
    public static String SPF_QUERY_SCORE_STATUS = "spf_query_score_status";

    /**
     * Keys holding the identity_auth and ask_daren Medal objects as Gson JSON strings;
     * saveUserInfo writes or removes them and getUserInfo parses them back.
     */
    private static String SP_ID_AUTH = "sp_id_auth";
    private static String SP_ASK_AUTH = "sp_ask_auth";

    /**
     * Null input is ignored and leaves stored data untouched. Uid, nick, avatar and phone are
     * handed to UserPrefs first, and everything else is queued on one editor and committed
     * together by the apply at the end.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        if (userInfo == null)
            return;

        UserPrefs.saveUser(context, userInfo.getUid(), userInfo.getNick(), userInfo.getAvatar(), userInfo.getPhone());

        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREFS_VIP, userInfo.getVip());
        edit.putString(PREFS_VIP_EXPIRE, userInfo.getVip_expire());
        edit.putString(PREFS_SIGN, userInfo.getSign());
        edit.putString(PREFS_REG_IP, userInfo.getReg_ip());
        edit.putString(PREFS_REG_TIME, userInfo.getReg_time());
        edit.putString(PREFS_REG_OPEN_ID, userInfo.getReg_openid());
        edit.putString(PREFS_TYPE, userInfo.getType());
        edit.putString(PREFS_IDENTITY, userInfo.getIdentity());
        edit.putString(PREFS_GOLD, userInfo.getGold());
        edit.putString(PREFS_TOPICS, userInfo.getTopics());
        edit.putString(PREFS_POSTS, userInfo.getPosts());
        edit.putString(PREFS_KERNELS, userInfo.getKernels());
        edit.putString(PREFS_FAVORITES, userInfo.getFavorites());
        edit.putString(PREFS_EXP, userInfo.getExp());
        edit.putString(PREFS_SEX, userInfo.getSex());
        edit.putString(PREFS_ADMIRES, userInfo.getAdmires());
        edit.putString(PREFS_GODS, userInfo.getGods());
        edit.putString(PREFS_IMGS, userInfo.getImgs());
        edit.putString(PREFS_FORUMS, userInfo.getForums());
        // Level, driving years, fuel percent, gold_up, exp_up, security, auth and the follow flags
        // use typed puts, so they must be read back with the matching getInt or getFloat, or
        // SharedPreferences throws ClassCastException.
        edit.putInt(PREFS_LEVEL, userInfo.getLevel());
        edit.putString(PREFS_CTIME, userInfo.getCtime());
        edit.putString(PREFS_CARTYPE, userInfo.getCartype());
        edit.putString(PREFS_CITYID, userInfo.getCityid());
        edit.putString(PREFS_CITY_NAME, userInfo.getCity_name());
        edit.putString(PREFS_LAST_TOPIC_TIME, userInfo.getLast_topic_time());
        edit.putString(PREFS_NEED_EXP, userInfo.getNeed_exp());
        edit.putString(PREFS_LEVEL_UP_PERCENT, userInfo.getLevel_up_percent());
        edit.putInt(PREFS_DRIVING_YEARS, userInfo.getDriving_years());
        edit.putString(PREFS_WALLPAPER, userInfo.getWallpaper());
        edit.putString(PREFS_CAR_NAME, userInfo.getCar_name());
        edit.putFloat(PREFS_FUEL_PERCENT, userInfo.getFuel_percent());
        edit.putString(PREFS_FUEL_TIME, userInfo.getFuel_time());
        edit.putInt(PREFS_GOLD_UP, userInfo.getGold_up());
        edit.putInt(PREFS_EXP_UP, userInfo.getExp_up());
        edit.putInt(PREFS_SECURITY, userInfo.getSecure_level());
        edit.putString(PREFS_ADMIN_TYPE, userInfo.getAdmin_type());
        edit.putString(PREFS_FOLLOWER_TOTAL, userInfo.getFollower_total());
        edit.putString(PREFS_FOLLOWING_TOTAL, userInfo.getFollowing_total());
        edit.putString(PREFS_SMALL_LOGO, userInfo.getSmall_logo());
        edit.putInt(PREFS_AUTH, userInfo.getAuth());
        edit.putInt(PREFS_IS_FOLLOWER, userInfo.getIs_follower());
        edit.putInt(PREFS_IS_FOLLOWING, userInfo.getIs_following());

        // A null medal removes the stored JSON so an older medal does not reappear in the next
        // getUserInfo; if serialization throws, the error is swallowed and the key keeps whatever
        // value it had before.
        if (userInfo.getIdentity_auth() != null) {
            try {
                String idAuthJson = GsonProvider.getGson().toJson(userInfo.getIdentity_auth());
                edit.putString(SP_ID_AUTH, idAuthJson);
            } catch (Throwable e) {

            }


        } else {
            edit.remove(SP_ID_AUTH);
        }

        // Same handling as identity_auth, under its own key.
        if(userInfo.getAsk_daren()!= null){

            try {
                String askAuthJson = GsonProvider.getGson().toJson(userInfo.getAsk_daren());
                edit.putString(SP_ASK_AUTH, askAuthJson);
            } catch (Throwable e){

            }


        } else {
            edit.remove(SP_ASK_AUTH);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure.
        edit.apply();
    }

    /**
     * Writes any string key into the profile file; the effect is the same as saveStringInfo and
     * updateUserInfo.
     */
    public static void saveUserString(Context context, String key, String value) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Returns true only when UserPrefs reports a default nick and the 24-hour suppression window
     * is not active. A stored time of 0 means none was recorded, so the result stays true and
     * nothing is written. Otherwise a time within one day turns the result false, and an older
     * time is reset to now while the method still returns true. Example: a time recorded 30 hours
     * ago gives true and resets the time, and a call one hour later gives false.
     */
    public static boolean isDefaultNick(Context context) {
        if (context != null) {
            SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
            boolean defaultNick = UserPrefs.isDefaultNick(context);
            if (defaultNick) {
                long aLong = prefs.getLong(PREFS_DEFAULT_NICK_TIME, 0);
                if (aLong != 0) {
                    // TimeUnit.DAYS.toMillis(1) is 86,400,000 ms, so this is a rolling 24-hour
                    // window rather than a calendar day.
                    if (System.currentTimeMillis() - aLong < TimeUnit.DAYS.toMillis(1)) {
                        defaultNick = false;
                    } else {
                        prefs.edit().putLong(PREFS_DEFAULT_NICK_TIME, System.currentTimeMillis()).apply();
                    }
                }
            }
            return defaultNick;
        }
        return false;

    }

    /**
     * Starts the suppression window that isDefaultNick checks; isDefaultNick never records a first
     * time itself, so without this call it keeps returning true.
     */
    public static void updateDefaultNickTime(Context context) {
        if (context != null) {
            SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
            prefs.edit().putLong(PREFS_DEFAULT_NICK_TIME, System.currentTimeMillis()).apply();
        }
    }

    public static void showChangeDefaultNickDialog(Context context) {
        if (context == null) return;
        if (isDefaultNick(context)) {
            getUserInfo(context).getNick();
        }
    }

    /**
     * Logged in means UserPrefs holds a non-empty uid other than "-1"; a null context returns
     * false and does not fall back to the application context.
     */
    public static boolean isLogin(Context context) {
        if (context != null) {
            String userid = UserPrefs.getUserId(context);
            return !TextUtils.isEmpty(userid) && !userid.equals("-1");
        }
        return false;
    }

    /**
     * Reads the auth int stored by saveUserInfo; only 1 counts, so 0, a missing key or any other
     * number gives false.
     */
    public static boolean isAuth(Context context) {
        if (context != null) {
            SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
            return prefs.getInt(PREFS_AUTH, 0) == 1;
        }
        return false;
    }

    public static String getUID(Context context) {
        return UserPrefs.getUserId(getContext(context));
    }

    /**
     * Returns null when no welfare uid was saved; saveUserInfo never writes this key, so it is set
     * only through the generic string setters.
     */
    public static String getWelfareUID(Context context) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(PREFS_WELFARE_UID, null);
    }

    /**
     * VIP is stored as a string; only exactly "1" counts, and a missing key reads as "0".
     */
    public static boolean isVIP(Context context) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        String prefs_vip = prefs.getString(PREFS_VIP, "0");
        return TextUtils.equals(prefs_vip, "1");
    }

    /**
     * Marks the user VIP locally by writing "1"; the next saveUserInfo overwrites it with the
     * value from the passed UserInfo.
     */
    public static void setVIP(Context context) {
        if (context != null) {
            SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
            prefs.edit().putString(PREFS_VIP, "1").apply();
        }
    }

    /**
     * Always returns a new non-null UserInfo, even when nobody is logged in; missing keys read as
     * "0" for counters, "" for text and 0 for numbers. Uid, nick, avatar and phone come from
     * UserPrefs with the context exactly as passed, not the one resolved by getContext.
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();

        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);

        userInfo.setUid(UserPrefs.getUserId(context));
        userInfo.setNick(UserPrefs.getNickName(context));
        userInfo.setVip(prefs.getString(PREFS_VIP, "0"));
        userInfo.setVip_expire(prefs.getString(PREFS_VIP_EXPIRE, ""));
        userInfo.setSign(prefs.getString(PREFS_SIGN, ""));
        userInfo.setReg_ip(prefs.getString(PREFS_REG_IP, ""));
        userInfo.setReg_time(prefs.getString(PREFS_REG_TIME, ""));
        userInfo.setReg_openid(prefs.getString(PREFS_REG_OPEN_ID, ""));
        userInfo.setType(prefs.getString(PREFS_TYPE, ""));
        userInfo.setIdentity(prefs.getString(PREFS_IDENTITY, ""));
        userInfo.setGold(prefs.getString(PREFS_GOLD, "0"));
        userInfo.setTopics(prefs.getString(PREFS_TOPICS, "0"));
        userInfo.setPosts(prefs.getString(PREFS_POSTS, "0"));
        userInfo.setKernels(prefs.getString(PREFS_KERNELS, "0"));
        userInfo.setFavorites(prefs.getString(PREFS_FAVORITES, "0"));
        userInfo.setExp(prefs.getString(PREFS_EXP, "0"));
        userInfo.setSex(prefs.getString(PREFS_SEX, ""));
        userInfo.setAvatar(UserPrefs.getAvatar(context));
        userInfo.setAdmires(prefs.getString(PREFS_ADMIRES, "0"));
        userInfo.setGods(prefs.getString(PREFS_GODS, "0"));
        userInfo.setImgs(prefs.getString(PREFS_IMGS, ""));
        userInfo.setForums(prefs.getString(PREFS_FORUMS, "0"));
        userInfo.setLevel(prefs.getInt(PREFS_LEVEL, 0));
        userInfo.setCtime(prefs.getString(PREFS_CTIME, ""));
        userInfo.setCartype(prefs.getString(PREFS_CARTYPE, ""));
        userInfo.setCityid(prefs.getString(PREFS_CITYID, ""));
        userInfo.setCity_name(prefs.getString(PREFS_CITY_NAME, ""));
        userInfo.setPhone(UserPrefs.getPhone(context));
        userInfo.setLast_topic_time(prefs.getString(PREFS_LAST_TOPIC_TIME, ""));
        userInfo.setNeed_exp(prefs.getString(PREFS_NEED_EXP, "0"));
        userInfo.setLevel_up_percent(prefs.getString(PREFS_LEVEL_UP_PERCENT, "0"));
        userInfo.setDriving_years(prefs.getInt(PREFS_DRIVING_YEARS, 0));
        userInfo.setWallpaper(prefs.getString(PREFS_WALLPAPER, ""));
        userInfo.setCar_name(prefs.getString(PREFS_CAR_NAME, ""));
        userInfo.setFuel_percent(prefs.getFloat(PREFS_FUEL_PERCENT, 0.0f));
        userInfo.setFuel_time(prefs.getString(PREFS_FUEL_TIME, ""));
        userInfo.setGold_up(prefs.getInt(PREFS_GOLD_UP, 0));
        userInfo.setExp_up(prefs.getInt(PREFS_EXP_UP, 0));
        userInfo.setSecure_level(prefs.getInt(PREFS_SECURITY, 0));
        userInfo.setAdmin_type(prefs.getString(PREFS_ADMIN_TYPE, ""));
        userInfo.setFollower_total(prefs.getString(PREFS_FOLLOWER_TOTAL, "0"));
        userInfo.setFollowing_total(prefs.getString(PREFS_FOLLOWING_TOTAL, "0"));
        userInfo.setSmall_logo(prefs.getString(PREFS_SMALL_LOGO, ""));
        userInfo.setAuth(prefs.getInt(PREFS_AUTH, 0));
        userInfo.setIs_follower(prefs.getInt(PREFS_IS_FOLLOWER, 0));
        userInfo.setIs_following(prefs.getInt(PREFS_IS_FOLLOWING, 0));

        // An empty or missing JSON string skips setIdentity_auth entirely, and malformed JSON is
        // swallowed the same way, so the returned object may carry no medal.
        String idAuthJson = prefs.getString(SP_ID_AUTH, "");
        if (!TextUtils.isEmpty(idAuthJson)) {
            try {
                UserInfo.Medal medal = GsonProvider.getGson().fromJson(idAuthJson, new TypeToken<UserInfo.Medal>() {
                }.getType());
                userInfo.setIdentity_auth(medal);
            } catch (Throwable e) {

            }
        }

        // Same handling for the ask_daren medal.
        String askAuthJson = prefs.getString(SP_ASK_AUTH, "");
        if (!TextUtils.isEmpty(askAuthJson)) {
            try {
                UserInfo.Medal askDaren = GsonProvider.getGson().fromJson(askAuthJson, new TypeToken<UserInfo.Medal>() {
                }.getType());
                userInfo.setAsk_daren(askDaren);
            } catch (Throwable e) {

            }


        }

        return userInfo;
    }

    /**
     * Updates only gold, exp, need_exp and level and leaves every other stored field as it was;
     * null input is ignored. The argument order is the reverse of saveUserInfo.
     */
    public static void saveScore(UserInfo userInfo, Context context) {
        if (userInfo == null)
            return;

        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREFS_GOLD, userInfo.getGold());
        edit.putString(PREFS_EXP, userInfo.getExp());
        edit.putString(PREFS_NEED_EXP, userInfo.getNeed_exp());
        edit.putInt(PREFS_LEVEL, userInfo.getLevel());
        edit.apply();
    }

    /**
     * Generic setter; the key is taken as given, so any caller can overwrite a profile field that
     * saveUserInfo also writes.
     */
    public static void saveStringInfo(Context context, String id, String value) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(id, value);
        edit.apply();
    }

    /**
     * value is unboxed for putLong, so a null Long throws NullPointerException before anything is
     * written.
     */
    public static void saveLongInfo(Context context, String id, Long value) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(id, value);
        edit.apply();
    }

    public static void saveIntInfo(Context context, String id, int value) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(id, value);
        edit.apply();
    }

    /**
     * Missing keys read as 0; a key that was stored with a different type makes SharedPreferences
     * throw ClassCastException.
     */
    public static long getLongValue(Context context, String id) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        return prefs.getLong(id, 0);
    }

    public static int getIntValue(Context context, String id) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(id, 0);
    }

    /**
     * Returns null for a missing key. For the three city keys only, a null here triggers a second
     * lookup in PreferenceHelper with the context as passed; an empty string stored here is
     * returned as is and does not trigger the fallback.
     */
    public static String getStringValue(Context context, String id) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(id, null);
        if (PREFS_SET_CITY_FID.equals(id) || PREFS_SET_CITY_NAME.equals(id) || PREFS_SET_CITY_ID.equals(id)) {
            // 设置的城市在这里没有值时  从PreferenceHelper里读取
            if (value == null) {
                value = PreferenceHelper.getString(context, id, null);
            }
        }
        return value;
    }

    public static void updateUserInfo(Context context, String key, String s) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, s);
        edit.apply();
    }

    /**
     * Wipes every key in the profile file, including follow counters, the nickname reminder time
     * and the wallet time, then clears UserPrefs and the cookie store. City values kept in
     * PreferenceHelper are not touched, so getStringValue can still return them afterwards.
     */
    public static void clear(Context context) {
        context = getContext(context);
        SharedPreferences prefs = context.getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();

        UserPrefs.clearUser(context);

        new com.dratetia.support.cookie.CookiePreferences(context).clearCookie();
    }

    /**
     * Adds one to the following count and raises the changed flag in the same apply. The count is
     * kept as a string, so a non-numeric stored value makes Integer.parseInt throw
     * NumberFormatException before anything is written. Example: "12" becomes "13".
     */
    public static void followingTotalAdded(Context context) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        String prefs_following_total = prefs.getString(PREFS_FOLLOWING_TOTAL, "0");
        int following_total = Integer.parseInt(prefs_following_total) + 1;
        edit.putString(PREFS_FOLLOWING_TOTAL, following_total + "");
        edit.putBoolean(PREFS_FOLLOWING_TOTAL_CHANGED, true);
        edit.apply();
    }

    /**
     * Subtracts one but clamps at zero: "5" becomes "4", while "0" gives -1, which is stored as
     * "0".
     */
    public static void followingTotalReduced(Context context) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        String prefs_following_total = prefs.getString(PREFS_FOLLOWING_TOTAL, "0");
        int following_total = Integer.parseInt(prefs_following_total) - 1;
        edit.putString(PREFS_FOLLOWING_TOTAL, (following_total >= 0 ? following_total : 0) + "");
        edit.putBoolean(PREFS_FOLLOWING_TOTAL_CHANGED, true);
        edit.apply();
    }

    /**
     * Returns false until one of the two follow-count methods has run since the last clear.
     */
    public static boolean getFollowingTatalChanged(Context context) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREFS_FOLLOWING_TOTAL_CHANGED, false);
    }

    /**
     * Swaps the application context in for null so most callers here may pass null.
     */
    private static Context getContext(Context context) {
        return context == null ? CustomApplication.getAppContext() : context;
    }

    /**
     * Stores the id under the at-user key, replacing any earlier one; getAtinfo returns "" when
     * none is saved.
     */
    public static void saveAtinfo(Context context, String postid) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREFS_AT_USER, postid);
        edit.apply();
    }

    public static String getAtinfo(Context context) {
        SharedPreferences prefs = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(PREFS_AT_USER, "");
    }

    /**
     * 保存服务主管信息
     */
    public static void saveMainUserServiceInfo(Context context, String name) {
        SharedPreferences spf = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString(SPF_USER_SERVICE, name);
        edit.apply();
    }

    /**
     * Returns "" when no name has been saved.
     */
    public static String getMainUserServiceInfo(Context context) {
        SharedPreferences spf = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        return spf.getString(SPF_USER_SERVICE, "");
    }


    /**
     * 记录钱包页面记录时间
     */
    public static void saveCurrentTime(Context context) {
        // Records the wallet-page visit as epoch milliseconds; showTipIsFirstToday compares it
        // against today.
        if (null != getContext(context)) {
            long currentTime = System.currentTimeMillis();
            SharedPreferences spf = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = spf.edit();
            edit.putLong(SPF_USER_WALLET_TIME, currentTime);
            edit.apply();
        }
    }

    /**
     * Reads the wallet time through the application context only and returns -1 when there is no
     * application context or nothing was saved.
     */
    public static long getDateTime() {
        if (null != CustomApplication.getAppContext()) {
            SharedPreferences spf = getContext(CustomApplication.getAppContext()).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
            long l = spf.getLong(SPF_USER_WALLET_TIME, -1L);
            return l;
        }
        return -1L;
    }

    /**
     * True when no visit was recorded (negative time) or the recorded time is not today according
     * to DateUtils.isToday; the short-circuit keeps isToday from being called with -1. Example: a
     * time saved yesterday evening gives true, and one saved earlier today gives false.
     */
    public static boolean showTipIsFirstToday() {
        long time = getDateTime();
        if (time < 0 || !DateUtils.isToday(time)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the URL both under "avatar" in this file and into UserPrefs; getUserInfo reads the
     * avatar only from UserPrefs.
     */
    public static void updateAvatar(Context context, String avatarUrl) {
        SharedPreferences spf = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString("avatar", avatarUrl);
        edit.apply();

        UserPrefs.saveAvatar(getContext(context), avatarUrl);
    }

    /**
     * Same two writes for the nickname, and getUserInfo reads nick only from UserPrefs; unlike
     * updateAvatar, UserPrefs gets the raw context here, which may be null.
     */
    public static void updateNick(Context context, String nickName) {
        SharedPreferences spf = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString("nick_name", nickName);
        edit.apply();

        UserPrefs.saveNickName(context, nickName);
    }

    /**
     * Stores a boolean under "defaultNick"; isDefaultNick in this class asks UserPrefs rather than
     * reading this key.
     */
    public static void saveWhetherDefaultDick(Context context, boolean defaultNick) {
        SharedPreferences spf = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        spf.edit().putBoolean("defaultNick", defaultNick).apply();
    }


    /**
     * Overwrites only the sign field; the effect is the same as saveStringInfo with PREFS_SIGN.
     */
    public static void updateSign(Context context, String sign) {
        SharedPreferences spf = getContext(context).getSharedPreferences(USERINFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();
        edit.putString(UserInfoPrefs.PREFS_SIGN, sign);
        edit.apply();
    }

}

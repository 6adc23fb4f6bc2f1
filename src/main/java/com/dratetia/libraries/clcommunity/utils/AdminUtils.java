/*
 * Decides the current user's moderation rights from the stored user info and admin lists, derives
 * a numeric role for a topic, and schedules a repeating alarm for admins. isAdmin is the shared
 * check behind canOperate, getTopicRole and scheduleAdminAlarm, and it rereads the prefs on every
 * call.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.app.AlarmManager;
import android.content.Context;

import com.dratetia.libraries.clcommunity.model.ForumAdmins;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.utils.alarm.AlarmScheduler;
import com.dratetia.libraries.clcommunity.utils.prefs.AdminPrefs;
import com.dratetia.libraries.clcommunity.utils.prefs.CommonStatusPrefs;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import android.text.TextUtils;

import com.dratetia.support.common.util.CollectionUtils;

public class AdminUtils {

    public static boolean isAdmin(Context context) {

        UserInfo user = UserPrefs.getUserInfo(context);
        // With no stored user the result is false. Otherwise admin_type is looked up in the stored
        // manager list and then the operator list, and the values "1" and "2" count as admin
        // whether or not any lists are stored.
        if (user != null) {
            ForumAdmins admin = AdminPrefs.getAdminInfo(context);
            if (admin != null) {
                if (CollectionUtils.isNotEmpty(admin.manager)
                        && admin.manager.contains(user.admin_type)) {
                    return true;
                }
                if (CollectionUtils.isNotEmpty(admin.operator)
                        && admin.operator.contains(user.admin_type)) {
                    return true;
                }
                return "1".equals(user.admin_type) || "2".equals(user.admin_type);
            } else {
                return "1".equals(user.admin_type) || "2".equals(user.admin_type);
            }
        }

        return false;
    }

    public static boolean canOperate(Context context, int isManager) {
        return isOne(isManager) || isAdmin(context) || isManager == 1;
    }

    public static boolean isOne(int value) {
        return value == 1;
    }

    /**
     * isManager must be 1 and power must include bit 16 or bit 8. For example, power 24 gives
     * true and power 4 gives false.
     */
    public static boolean hasManageFlags(int isManager, int power) {
        return isManager == 1 && ((power & 16) == 16 || (power & 8) == 8);
    }

    /**
     * A null model gives 3. Flag 2 in the parsed type is checked first, and for such topics only
     * admins get 1 while everyone else gets 3. Otherwise admin or is_manager 1 gives 1, a
     * sub-manager with positive power gives 4, the author gives 2, and anyone else gets 3. For
     * example, type "3" has flag 2 set, so a non-admin author still gets 3.
     */
    public static int getTopicRole(Context context, ForumTopicModel model) {
        if (model == null) {
            return 3;
        }
        boolean isManager = isManagerOrFlag(context, model.is_manager);
        int type = 0;
        // A missing or non-numeric type leaves type at 0, which means no flags are set.
        try {
            type = Integer.parseInt(model.getType());
        } catch (Exception ignored) {
        }
        boolean isReport = (type & 2) == 2;
        if (isReport) {
            if (isAdmin(context)) {
                return 1;
            } else {
                return 3;
            }
        } else if (isManager) {
            return 1;
        } else if (model.is_son_manager == 1 && model.son_manager_power > 0) {
            return 4;
        } else if (TextUtils.equals(model.uid, UserPrefs.getUserId(context))) {
            return 2;
        } else {
            return 3;
        }
    }

    private static boolean isManagerOrFlag(Context context, int isManager) {
        return isAdmin(context) || isManager == 1;
    }

    public static void scheduleAdminAlarm(Context context, boolean reset) {
        if (!isAdmin(context)) {
            return;
        }
        // Non-admins have already returned above. With reset, the alarm and the stored time are
        // cleared so the next block runs again. Without reset, a nonzero stored time means nothing
        // happens. The first alarm fires two days from now and repeats every two days.
        if (reset) {
            AlarmScheduler.cancel(context);
            CommonStatusPrefs.setManagerAwakeTips(context, 0L);
        }
        if (0 == CommonStatusPrefs.getManagerAwakeTips(context)) {
            long time = System.currentTimeMillis();
            CommonStatusPrefs.setManagerAwakeTips(context, time);
            long intervalMillis = 2 * AlarmManager.INTERVAL_DAY;
            AlarmScheduler.setAlarm(context, time + intervalMillis, intervalMillis, false);
        }
    }
}

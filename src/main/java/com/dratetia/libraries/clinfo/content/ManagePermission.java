package com.dratetia.libraries.clinfo.content;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.libraries.clinfo.storage.UserPrefs;

/**
 * Who may manage replies of an info topic: a manager of the topic's forum (is_manager 1), a
 * signed-in user with an admin type, or a sub manager holding a managing power.
 */
public final class ManagePermission {

    private ManagePermission() {
    }

    /**
     * True when the signed-in user has an admin type.
     */
    public static boolean canManage(Context context) {
        return !TextUtils.isEmpty(UserPrefs.getUserInfo(context).admin_type);
    }

    public static boolean isManager(Context context, int isManager) {
        return isManager == 1 || canManage(context);
    }

    public static boolean isSonManager(int isSonManager, int sonManagerPower) {
        return isSonManager == 1 && sonManagerPower > 0;
    }
}

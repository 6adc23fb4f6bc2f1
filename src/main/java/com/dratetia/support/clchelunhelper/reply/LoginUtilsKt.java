/*
 * Checks whether a user is logged in, using AccountStore, and opens the login screen through
 * Courier routing.
 */
package com.dratetia.support.clchelunhelper.reply;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.courier.CourierClient;
import com.dratetia.support.courier.CourierRoute;

import cn.branonex.user.storage.AccountStore;

public final class LoginUtilsKt {

    public static final boolean isUserValid(Context context) {
        if (context == null) {
            return false;
        }
        String uid = AccountStore.getUserId(context);
        // An empty user id and the value "-1" both count as logged out; a null context has already
        // returned false above.
        if (TextUtils.isEmpty(uid) || "-1".equals(uid)) {
            return false;
        }
        return true;
    }

    public static final void openLoginPage(Context context) {
        // Navigates to host "login", path "main", starting from the caller's context.
        CourierClient.getInstance().navigate(context, new CourierRoute.Builder()
                .host("login")
                .path("main")
                .build());
    }

}

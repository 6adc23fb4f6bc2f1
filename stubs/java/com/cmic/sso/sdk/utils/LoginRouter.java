package com.cmic.sso.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmic.sso.sdk.auth.AuthManager;
import com.cmic.sso.sdk.auth.AuthnHelper;

/**
 * Stand-in of the operator sign-in SDK: the pages of one attempt. The SDK's own SMS page is not
 * part of this build; "SMS login" hands the attempt back to the app's listener with the reason,
 * so the app signs the user in with its own SMS code login.
 */
public final class LoginRouter {

    static final String BUFFER_PAGE = "com.cmic.sso.sdk.activity.BufferActivity";
    static final String AUTHORITY_PAGE = "com.cmic.sso.sdk.activity.LoginAuthActivity";

    private LoginRouter() {
    }

    /** Starts (again) an attempt: the waiting page that asks the operator. */
    public static void route(Context context, Bundle params) {
        start(context, BUFFER_PAGE, params);
    }

    public static void startAuthorityPage(Context context, Bundle params) {
        start(context, AUTHORITY_PAGE, params);
    }

    public static void startSmsLogin(Context context, Bundle params) {
        String reason = params == null ? null : params.getString("reasondynamicsms");
        AuthnHelper.getInstance(context).callBackResult(AuthManager.CODE_UNAVAILABLE,
                reason == null ? AuthManager.DESC_UNAVAILABLE : reason, params, null);
    }

    private static void start(Context context, String page, Bundle params) {
        Intent intent = new Intent().setClassName(context, page);
        if (params != null) {
            intent.putExtras(params);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

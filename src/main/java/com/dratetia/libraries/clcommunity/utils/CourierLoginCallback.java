/*
 * Passes a courier login result back to a LoginCallback. onResult calls loginSuccess only when the
 * bundle's "state" is "success", and any other state leaves the callback uncalled. LoginUtils
 * creates it for users who are not yet logged in.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;

import android.os.Bundle;

import com.dratetia.support.courier.api.CourierCallback;

public final class CourierLoginCallback implements CourierCallback {

    final Context context;

    final LoginUtils.LoginHelper.LoginCallback loginCallback;

    final boolean forceLogin;

    CourierLoginCallback(Context context, LoginUtils.LoginHelper.LoginCallback loginCallback, boolean forceLogin) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.forceLogin = forceLogin;
    }

    @Override
    public void onResult(Bundle courierData) {
        if ("success".equals(courierData.getString("state"))) {
            loginCallback.loginSuccess();
        }
    }
}

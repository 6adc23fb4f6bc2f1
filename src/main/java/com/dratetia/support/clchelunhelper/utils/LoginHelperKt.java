package com.dratetia.support.clchelunhelper.utils;

import android.content.Context;

import com.dratetia.support.clchelunhelper.misc.LoginKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs a block once the user is signed in (at once when already signed in).
 */
public final class LoginHelperKt {

    private LoginHelperKt() {
    }

    public static void requireLogin(Context context, Function0<Unit> block) {
        LoginKt.loginAndRun(context, block);
    }
}

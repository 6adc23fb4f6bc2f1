/*
 * Stores the rfToken string and its expire value in the private dratetia_userinfo preferences file
 * through the single INSTANCE.
 */
package com.dratetia.libraries.login.util.prefs;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

public final class UserTokenStore {

    public static final UserTokenStore INSTANCE = new UserTokenStore();
    private UserTokenStore() {

    }

    public final void saveRfToken(Context context, String rfToken, long expire) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(rfToken, "rfToken");

        // Both keys go through one editor, so the two values are applied as a single edit.
        context.getSharedPreferences("dratetia_userinfo", Context.MODE_PRIVATE)
                .edit()
                .putString("rf_token", rfToken)
                .putLong("token_expire", expire)
                .apply();
    }
}

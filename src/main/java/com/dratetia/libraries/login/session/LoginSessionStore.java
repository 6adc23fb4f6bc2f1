package com.dratetia.libraries.login.session;

import android.content.Context;

import com.dratetia.libraries.login.util.prefs.UserTokenStore;

import cn.branonex.user.storage.AccountStore;

/** Keeps the tokens of a new session: the access token in the account store, the refresh token and its expiry beside it. */
public final class LoginSessionStore {

    private LoginSessionStore() {
    }

    public static void saveSession(AccountStore store, Context context, String acToken, String rfToken, long expire) {
        store.saveAcToken(context, acToken);
        if (rfToken != null) {
            UserTokenStore.INSTANCE.saveRfToken(context, rfToken, expire);
        }
    }
}

package com.dratetia.libraries.login.util;

import android.content.Context;

import com.dratetia.support.privacy.PrivacyUtils;

public final class LoginUtils {

    private LoginUtils() {
    }

    /** Page analytics of the login screens are sent only once the user agreed to the privacy terms. */
    public static boolean isAnalyticsEnabled(Context context) {
        return context != null && PrivacyUtils.isPrivacyAgreed(context);
    }
}

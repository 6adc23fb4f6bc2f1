package com.dratetia.support.privacy;

import android.content.Context;
import android.text.Html;

/**
 * The user's consent to the user agreement and the privacy policy (kept in preferences
 * "privacy_settings"), and the consent texts with their links.
 */
public final class PrivacyUtils {

    private static final String PREFS = "privacy_settings";
    private static final String KEY_AGREED = "privacy_agreed";

    private PrivacyUtils() {
    }

    public static boolean isPrivacyAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void acceptPrivacy(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
    }

    /** "我已阅读并同意《用户协议》" with the agreement as a link. */
    public static CharSequence getProtocolText(Context context) {
        return Html.fromHtml("我已阅读并同意<a href=\"https://www.example/agreement.html\">《用户协议》</a>");
    }

    /** "我已阅读并同意《隐私政策》" with the policy as a link. */
    public static CharSequence getPrivacyText(Context context) {
        return Html.fromHtml("我已阅读并同意<a href=\"https://www.example/privacy.html\">《隐私政策》</a>");
    }
}

/*
 * Persists small pieces of app state in the default SharedPreferences: arbitrary strings, one
 * LoanApplication stored as Gson JSON under a fixed key, and a true flag per phone number. The
 * string and loan-model saves write with commit, which blocks and reports success; the phone flag
 * is written with apply, which returns at once and reports nothing.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.branonex.baojia.model.LoanApplication;

import com.google.gson.Gson;

public class AppPreferences {

    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = p.edit();
        edit.putString(key, value);
        return edit.commit();
    }

    public static String getString(Context context, String key, String def) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        return p.getString(key, def);
    }

    private static final String KEY_LOAN_MODEL = "apply_loan_model";

    /**
     * A null model returns false and leaves any earlier saved model in place; otherwise the new
     * JSON replaces it, and getLoanModel reads it back from the same key.
     */
    public static boolean saveLoanModel(final Context context, LoanApplication loanModel) {
        if (loanModel == null) {
            return false;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = gson.toJson(loanModel);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(KEY_LOAN_MODEL, json);
        return edit.commit();
    }

    /**
     * Returns null when nothing has been saved; parsing the stored JSON is left to
     * JsonUtils.fromJson.
     */
    public static LoanApplication getLoanModel(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The null default tells a model that was never saved apart from any stored string.
        String json = preferences.getString(KEY_LOAN_MODEL, null);
        if (json == null) {
            return null;
        }
        return JsonUtils.fromJson(json, LoanApplication.class);
    }

    public static void markVerifyCodeSent(final Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || context == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        // Each number gets its own key, the fixed prefix followed by the raw number; nothing in
        // this class sets it back to false.
        edit.putBoolean("apply_loan_verifycode_" + phoneNumber, true);
        edit.apply();
    }

    /**
     * Reads the key that markVerifyCodeSent writes; returns false for an unmarked number, an empty
     * number or a null context.
     */
    public static boolean isVerifyCodeSent(final Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || context == null) {
            return false;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("apply_loan_verifycode_" + phoneNumber, false);
    }
}

/*
 * Reads and writes the app's default SharedPreferences. These hold plain strings, a
 * loan-application model stored as Gson JSON under one fixed key, and per-phone flags marking that
 * a verification code was sent.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.branonex.baojia.model.LoanApplication;

import com.google.gson.Gson;

public class SharedPrefsUtils {

    public static boolean saveString(Context context, String k, String v) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(k, v);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static String getString(Context context, String k, String def) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString(k, def);
    }

    /**
     * 申请贷款信息缓存
     */
    public static boolean saveLoanModel(Context context, LoanApplication model) {
        // A null model is not stored and reports false, leaving any earlier cached model in place.
        if (model == null)
            return false;

        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        String json = new Gson().toJson(model);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("apply_loan_model", json);
        return editor.commit();
    }

    public static LoanApplication getLoanModel(Context context) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        String json = pre.getString("apply_loan_model", null);
        // Returns null when nothing has been saved; otherwise parsing is left to GsonUtils.
        if (json == null)
            return null;
        return GsonUtils.parseJson(json, LoanApplication.class);
    }

    //申请贷款获取验证码状态缓存
    public static void markVerifyCodeSent(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || context == null) return;
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pre.edit();
        // Each phone number gets its own key, so flags for different numbers never overwrite each
        // other.
        editor.putBoolean("apply_loan_verifycode_" + phoneNumber, true);
        // apply writes asynchronously, so no success result is returned.
        editor.apply();
    }

    //申请贷款获取验证码状态缓存
    public static boolean isVerifyCodeSent(Context context, String phoneNumber) {
        // An empty number or a null context reads as not sent.
        if (TextUtils.isEmpty(phoneNumber) || context == null) return false;
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getBoolean("apply_loan_verifycode_" + phoneNumber, false);
    }
}

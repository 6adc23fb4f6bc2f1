/*
 * Singleton that makes sure the user has a bound phone number, launching a bind screen when none
 * is stored and calling back when a local broadcast reports success. login and loginWithBindPhone
 * return true at once if a phone is saved; otherwise they store the callback, register the
 * receiver if not yet registered, start a screen and return false. The receiver fires
 * onLoginSuccess on the stored callback, clears it and unregisters itself. cancelLogin and reset
 * both clear the callback, and only reset also unregisters. A single callback is held, so a second
 * call replaces the first.
 */
package cn.branonex.transfer.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.branonex.transfer.R;
import cn.branonex.transfer.courier.login.LoginRouter;
import cn.branonex.transfer.ui.setting.PassiveBindPhoneActivity;
import cn.branonex.user.prefs.UserPrefs;

import com.dratetia.support.util.Logger;

public class BindHelper {
    /**
     * Created lazily in getInstance and shared by all callers afterwards.
     */
    private static BindHelper instance;

    /**
     * Overwritten by each login call that needs binding, and cleared on success, cancel or reset.
     */
    private BindCallback listener;//手机号绑定回调

    // receives the phone bound broadcast and notifies the pending callback
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("LoginUtils BroadcastReceiver onReceive" + listener);
            // Only the bind-success action is handled; after notifying, the receiver unregisters
            // itself and the registration flag is reset.
            if ("receiver_bind_phone_success".equals(intent.getAction())) {
                if (listener != null) {
                    listener.onLoginSuccess();
                    // Cleared so the callback runs at most once per login.
                    listener = null;
                } else {
                    Logger.info("LoginUtils OnLoginListener is null");
                }
                unregisterReceiver4(context);
            }
        }
    };
    /**
     * Keeps the receiver from being registered twice; set after registerReceiver4 and cleared in
     * unregisterReceiver4.
     */
    private boolean receiverRegistered;

    private BindHelper() {
    }

    public static BindHelper getInstance() {
        if (instance == null) {
            synchronized (BindHelper.class) {
                if (instance == null) {
                    instance = new BindHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 登录
     *
     * @return true: 已绑定手机号， false: 未绑定手机号
     */
    public boolean login(Context context, BindCallback listener) {
        if (isLoggedIn(context)) {
            return true;
        }

        this.listener = listener;

        // With a null callback no receiver is registered, since there would be nothing to notify.
        if (listener != null && !receiverRegistered) {
            registerReceiver4(context);
            receiverRegistered = true;
        }
        LoginRouter.launchBindPhone(context, "");
        // The slide-in-from-bottom transition is applied only when the context is an Activity.
        if (context instanceof Activity){
            ((Activity)context).overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_nothing);
        }
        return false;
    }

    /**
     * 登录
     *
     * @return true: 已绑定手机号， false: 未绑定手机号
     */
    public boolean loginWithBindPhone(Context context, BindCallback listener) {
        if (isLoggedIn(context)) {
            return true;
        }

        this.listener = listener;

        if (listener != null && !receiverRegistered) {
            registerReceiver4(context);
            receiverRegistered = true;
        }

        PassiveBindPhoneActivity.start(context);

        return false;
    }

    /**
     * Notifies the pending callback of cancellation but leaves the receiver registered.
     */
    public void cancelLogin() {
        if (listener != null) {
            listener.onLoginCancel();
        }
        listener = null;
    }

    /**
     * Drops the callback without notifying it, then unregisters the receiver and clears the
     * registration flag.
     */
    public void reset(Context context) {
        listener = null;
        unregisterReceiver4(context);
    }

    /**
     * 注册接受登录成功回调的receiver
     */
    private void registerReceiver4(Context context) {
        IntentFilter intentFilter = new IntentFilter("receiver_bind_phone_success");
        // Registered through the application context, so the registration is not tied to the
        // calling screen's context.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * 注销登录成功回调的receiver
     */
    private void unregisterReceiver4(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        receiverRegistered = false;
    }

    /**
     * A non-empty stored phone number counts as logged in; null or empty means binding is still
     * needed.
     */
    private boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(UserPrefs.getPhone(context));
    }

    /**
     * Both hooks are empty by default, so subclasses override only the ones they need.
     */
    public static abstract class BindCallback {

        public void onLoginSuccess() {

        }

        public void onLoginCancel() {

        }
    }
}

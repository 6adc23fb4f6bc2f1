/*
 * Puts actions behind a login: requireLogin and requireBindPhone return true when the stored
 * account has a phone number. Otherwise they store the callback, register a local broadcast
 * receiver at most once, open a login or bind-phone screen and return false. When the success
 * action is broadcast, the receiver calls the stored callback once, clears it and unregisters
 * itself. The state lives in the singleton, so a new request replaces any earlier pending
 * callback.
 */
package cn.branonex.transfer.utils;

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
import cn.branonex.user.storage.AccountStore;

import com.dratetia.support.common.utils.Logger;

public class BindManager {

    private static BindManager instance;

    private BindManager() {}

    /**
     * Creates the single instance on first use and takes the lock only while it is still null.
     */
    public static BindManager getInstance() {
        if (instance == null) {
            synchronized (BindManager.class) {
                if (instance == null) instance = new BindManager();
            }
        }
        return instance;
    }

    public boolean requireLogin(Context context, BindCallback callback) {
        if (!isLoggedIn(context)){
            // The newest callback overwrites any pending one, even when the receiver is already
            // registered from an earlier request.
            listener = callback;
            // A null callback still opens the login screen but registers no receiver, so no result
            // is reported for that request.
            if (callback != null && !receiverRegistered) {
                registerBindPhoneReceiver(context);
                receiverRegistered = true;
            }
            LoginRouter.launchPassiveLogin(context, "");
            // The slide-in animation can be set only when the context is an Activity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_nothing);
            }
            return false;
        }
        return true;
    }

    public boolean requireBindPhone(Context context, BindCallback callback) {
        // Uses the same phone-number test as requireLogin, so when a phone is stored this returns
        // true without opening the bind screen.
        if (!isLoggedIn(context)){
            listener = callback;
            if (callback != null && !receiverRegistered) {
                registerBindPhoneReceiver(context);
                receiverRegistered = true;
            }
            PassiveBindPhoneActivity.start(context);
            return false;
        }
        return true;
    }

    public static abstract class BindCallback {
        public void onLoginSuccess(){}
        public void onLoginCancel(){}
    }

    private BindCallback listener;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("LoginUtils BroadcastReceiver onReceive" + String.valueOf(listener));
            // Only the success action is acted on; the filter registers just that one action.
            if ("receiver_bind_phone_success".equals(intent.getAction())) {
                if (listener != null) {
                    listener.onLoginSuccess();
                    listener = null;
                } else {
                    Logger.log("LoginUtils OnLoginListener is null");
                }
                // Unregistering also resets receiverRegistered, so the next request registers
                // again.
                unregisterBindPhoneReceiver(context);
            }
        }
    };

    /**
     * Guards against registering the same receiver twice while a request is pending.
     */
    private boolean receiverRegistered;

    /**
     * Tells the pending callback that login was cancelled and drops it; the receiver stays
     * registered until a success broadcast or clearLoginState.
     */
    public void cancelLogin(){
        if (listener != null) {
            listener.onLoginCancel();
        }
        listener = null;

    }

    public void clearLoginState(Context context) {
        listener = null;
        unregisterBindPhoneReceiver(context);
    }

    /**
     * 注册广播
     * @param context not null
     */
    private void registerBindPhoneReceiver(Context context) {
        IntentFilter filter = new IntentFilter("receiver_bind_phone_success");
        // Registration goes through the application context, so it is not tied to the screen that
        // made the request.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
    }

    /**
     * 取消订阅广播
     * @param context   context
     */
    private void unregisterBindPhoneReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        receiverRegistered = false;
    }

    /**
     * 判断是否已登录
     * @param context   context
     * @return 是否已登录
     */
    private boolean isLoggedIn(Context context) {
        // Logged in means the stored phone number is not empty; null and empty both count as
        // logged out.
        return !TextUtils.isEmpty(AccountStore.getPhone(context));
    }
}

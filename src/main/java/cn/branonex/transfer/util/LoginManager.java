/*
 * Keeps one pending login request at a time and reports its outcome. When the user is not logged
 * in, a request stores the listener, registers a local broadcast receiver if one is not already
 * registered, and opens the login screen. The receiver calls the listener once on the success or
 * cancel action, clears it and unregisters itself. The listener and the registration flag live on
 * the single instance and are shared by all requests, so a newer request replaces the listener of
 * an older one.
 */
package cn.branonex.transfer.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.branonex.transfer.R;
import cn.branonex.transfer.courier.login.LoginRouter;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;

import com.dratetia.support.util.Logger;

public class LoginManager {

    private static LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        // Double-checked locking: the synchronized block creates the instance only once, even when
        // two threads pass the first null check together.
        if (instance == null) {
            synchronized (LoginManager.class){
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both methods do nothing by default, so a caller overrides only the outcome it needs.
     */
    public static abstract class LoginListener {
        public void onLoginSuccess() {
        }

        public void onLoginCancel() {
        }
    }

    private LoginListener loginListener;
    /**
     * Prevents registering the same receiver twice while a login is still pending.
     */
    private boolean receiverRegistered;

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("LoginUtils BroadcastReceiver onReceive" + loginListener);
            if ("receiver_login_success".equals(intent.getAction())) {
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                    // Clearing the listener after one call keeps a later broadcast from notifying
                    // it again.
                    loginListener = null;
                } else {
                    Logger.info("LoginUtils OnLoginListener is null");
                }
                unregisterLoginReceiver(context);
            } else if ("action_login_cancel".equals(intent.getAction())) {
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                    loginListener = null;
                }
                unregisterLoginReceiver(context);
            }
        }
    };


    public boolean requireLogin(Context context, LoginListener listener) {
        // Uses animation type 100, the slide-in from the bottom.
        return requireLoginWithAnim(context, listener, 100);
    }

    public void ensureLogin(Context context, LoginListener listener) {
        // Already logged in: the listener is notified at once and no login screen opens.
        if (UserInfoPrefs.isLogin(context)) {
            listener.onLoginSuccess();
        } else {
            requireLoginWithAnim(context, listener, 100);
        }
    }

    // animationType: 100 从底部滑入，101 淡入
    public boolean requireLoginWithAnim(Context context, LoginListener listener, int animationType) {
        // Returns true when the user is already logged in, and false when a login screen was
        // launched instead.
        boolean ret = true;
        if (!UserInfoPrefs.isLogin(context)) {
            ret = false;
            loginListener = listener;
            // With a null listener no receiver is registered, so the outcome broadcast goes
            // unheard.
            if (listener != null && !receiverRegistered) {
                registerLoginReceiver(context);
                receiverRegistered = true;
            }
            LoginRouter.launchLogin(context);
            // The transition applies only when the caller is an Activity; any type other than 100
            // or 101 keeps the default transition.
            if (context instanceof Activity) {
                if (animationType == 100) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_nothing);
                } else if (animationType == 101) {
                    ((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.activity_nothing);
                }
            }
        }
        return ret;
    }

    /**
     * Same flow as requireLoginWithAnim, but it launches the passive login with the URL and sets
     * no transition.
     */
    public boolean requireLoginForUrl(Context context, String url, LoginListener listener) {
        boolean ret = true;
        if (!UserInfoPrefs.isLogin(context)){
            ret = false;
            loginListener = listener;
            if (listener != null && !receiverRegistered) {
                registerLoginReceiver(context);
                receiverRegistered = true;
            }
            LoginRouter.launchPassiveLogin(context, url);
        }
        return ret;
    }

    /**
     * Notifies cancel and drops the listener, but leaves the receiver registered until a broadcast
     * arrives or reset runs.
     */
    public void cancelPendingLogin() {
        if (loginListener != null) {
            loginListener.onLoginCancel();
        }
        loginListener = null;
    }

    public void reset(Context context) {
        loginListener = null;
        unregisterLoginReceiver(context);
    }

    private void unregisterLoginReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
        receiverRegistered = false;
    }

    private void registerLoginReceiver(Context context) {
        IntentFilter filter = new IntentFilter("receiver_login_success");
        filter.addAction("action_login_cancel");
        // Registers through the application context, with the success and cancel actions sharing
        // one filter.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).
                registerReceiver(loginReceiver, filter);
    }
}

/*
 * Process-wide singleton that opens the login screen for a user who is not logged in and reports
 * the outcome through a listener. showLogin stores the listener and registers a local broadcast
 * receiver. The receiver waits for the success or cancel action, calls the listener once, clears
 * it and unregisters. Only one listener is held at a time, so a second request before the first
 * finishes replaces it.
 */
package com.dratetia.support.clchelunhelper.misc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dratetia.support.clchelunhelper.R;
import com.dratetia.support.clchelunhelper.reply.AccountHelper;
import com.dratetia.support.common.utils.Logger;

public class LoginUtils {
    /**
     * Created lazily in getInstance with double-checked locking on the class.
     */
    private static LoginUtils instance;
    private LoginListener listener;
    /**
     * Records whether the receiver is registered so repeated requests do not register it twice.
     * unregister resets it.
     */
    private boolean registered;

    public static LoginUtils getInstance() {
        if (instance == null) {
            synchronized (LoginUtils.class) {
                if (instance == null) {
                    instance = new LoginUtils();
                }
            }
        }
        return instance;
    }

    private LoginUtils() {

    }

    /**
     * Both callbacks default to no-ops, so callers override only the ones they need.
     */
    public static abstract class LoginListener {
        public void onSuccess() {
        }

        public void onCancel() {
        }
    }

    private void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        registered = false;
    }

    private void register(Context context) {

        // Success and cancel are both awaited, because either one ends the wait for this request.
        IntentFilter filter = new IntentFilter("receiver_login_success");
        filter.addAction("action_login_cancel");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver,
                filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("LoginUtils BroadcastReceiver onReceive" + listener);
            if ("receiver_login_success".equals(intent.getAction())) {
                if (listener != null) {
                    listener.onSuccess();
                    // Cleared after the call so each listener fires at most once.
                    listener = null;
                } else {
                    Logger.log("LoginUtils OnLoginListener is null");
                }
                // Unregisters even when no listener is set, so the next request that has a
                // listener registers again.
                unregister(context);
            } else if ("action_login_cancel".equals(intent.getAction())) {
                if (listener != null) {
                    listener.onCancel();
                    listener = null;
                }
                unregister(context);
            }
        }
    };

    /**
     * Uses the slide-in-from-bottom transition (100).
     */
    public boolean requestLogin(Context context, LoginListener listener) {
        return showLogin(context, listener, 100);
    }

    // intentAnim: 100 slides in from the bottom, 101 fades in
    public boolean showLogin(Context context, LoginListener listener,
                             int intentAnim) {
        // When the user is already logged in, nothing is stored or shown and true is returned.
        // Callers then run their action themselves.
        boolean isLogin = AccountHelper.isLogin(context);
        if (!isLogin) {
            // Stored even when null, which drops any listener left by an earlier unfinished
            // request.
            this.listener = listener;
            // A null listener skips registration, so no broadcast is awaited.
            if (listener != null && !registered) {
                register(context);
                registered = true;
            }
            AccountHelper.toLogin(context);
            // Only an Activity context can override the transition. Values other than 100 and 101
            // leave the default animation.
            if (context instanceof Activity) {
                if (intentAnim == 100) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_bottom,
                            R.anim.activity_nothing);
                } else if (intentAnim == 101) {
                    ((Activity) context).overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.activity_nothing);
                }
            }
        }
        return isLogin;
    }
}

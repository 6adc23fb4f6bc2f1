package cn.branonex.transfer.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.branonex.transfer.R;
import cn.branonex.transfer.api.CarOwnerApi;
import cn.branonex.transfer.courier.login.LoginRouter;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;

import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.cache.EmptyCallback;

/**
 * 登录管理器
 * 统一管理登录逻辑
 *
 * 使用示例：
 * // 方式1：仅检查登录状态（未登录时跳转登录，不注册广播）
 * if (LoginManager.getInstance().requireLogin(context)) {
 *     // 已登录，执行操作
 * }
 *
 * // 方式2：检查登录并执行回调（自动注册广播）
 * LoginManager.getInstance().requireLoginThen(context, new LoginManager.LoginListener() {
 *     @Override
 *     public void onLoginSuccess() {
 *         // 登录成功后执行
 *     }
 * });
 *
 * // 方式3：指定跳转动画类型
 * if (LoginManager.getInstance().requireLoginForResult(context, listener, 100)) {
 *     // 已登录
 * }
 */
public class LoginManager {
    /**
     * 登录结果回调
     */
    public abstract static class LoginListener {
        /**
         * 登录成功后的操作，默认实现为空
         */
        public void onLoginSuccess() {
            // 默认实现为空，子类可选择性重写
        }
        
        /**
         * 登录取消时的操作，默认实现为空
         */
        public void onLoginCancel() {
            // 默认实现为空，子类可选择性重写
        }
    }

    private static LoginManager instance;
    private LoginManager() {}
    
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 当前等待登录的回调
     */
    private LoginListener pendingListener;
    

    /**
     * 检查登录状态，未登录时跳转到登录页面
     * 
     * 使用示例：
     * if (LoginManager.getInstance().requireLogin(this)) {
     *     showFavoriteDialog();
     * }
     * 
     * @param context Activity Context，用于启动登录页面
     * @return true表示已登录（可以直接执行后续操作），false表示未登录（已跳转到登录页面）
     */
    public boolean requireLogin(Context context) {
        // With a null listener nothing is called back after login. This only opens the login
        // screen with the bottom slide-in.
        return requireLoginForResult(context, null, 100);
    }


    /**
     * 检查登录状态（带自定义监听器）
     * 
     * 使用示例：
     * if (LoginManager.getInstance().requireLoginWithListener(this, new LoginManager.LoginListener() {
     *     @Override
     *     public void onLoginSuccess() {
     *         showFavoriteDialog();
     *     }
     * })) {
     *     // 已登录，直接执行
     * }
     * 
     * @param context Activity Context，用于启动登录页面
     * @param listener 登录结果回调，如果为null则不执行回调
     * @return true表示已登录（可以直接执行后续操作），false表示未登录（已跳转到登录页面）
     */
    public boolean requireLoginWithListener(Context context, LoginListener listener) {
        return requireLoginForResult(context, listener, 100);
    }
    
    /**
     * 检查登录状态：已登录时立即执行回调，否则跳转登录并在登录成功后执行回调
     * 
     * 使用示例：
     * LoginManager.getInstance().requireLoginThen(this, new LoginManager.LoginListener() {
     *     @Override
     *     public void onLoginSuccess() {
     *         // 登录成功后执行
     *         showFavoriteDialog();
     *     }
     * });
     * 
     * @param context Activity Context，用于启动登录页面
     * @param loginListener 登录成功回调
     */
    public void requireLoginThen(Context context, LoginListener loginListener) {
        // 检查登录状态
        if (UserInfoPrefs.isLogin(context)) {
            // When already logged in the listener runs at once, so loginListener must not be null.
            loginListener.onLoginSuccess();
        } else {
            requireLoginForResult(context, loginListener, 100);
        }
    }
    
    /**
     * 检查登录状态，并设置监听器
     *
     * @param context 上下文
     * @param listener 登录结果回调
     * @param requestCode 跳转动画类型：100 从底部弹出，101 渐显
     * @return true：已登录 false：未登录
     */
    public boolean requireLoginForResult(Context context, LoginListener listener, int requestCode) {
        if (!UserInfoPrefs.isLogin(context)) {
            // 未登录，保存回调
            pendingListener = listener;
            
            // 注册登录结果广播监听
            if (listener != null && !receiverRegistered) {
                registerLoginReceiver(context);
                receiverRegistered = true;
            }
            
            LoginRouter.launchLogin(context);
            
            // 动画
            if (context instanceof Activity) {
                // overridePendingTransition applies to the activity just started, so it has to
                // follow launchLogin. 100 slides up from the bottom, 101 fades in, and any other
                // code keeps the default transition. Non-Activity contexts get no override.
                if (requestCode == 100) {
                    // 从底部弹出
                    ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_nothing);
                } else if (requestCode == 101) {
                    // 渐显
                    ((Activity) context).overridePendingTransition(R.anim.abc_fade_in, R.anim.activity_nothing);
                }
            }

            return false;
        }
        
        return true;
    }
    
    /**
     * 检查登录状态，未登录时带提示消息跳转到登录页面
     * 
     * 使用示例：
     * if (LoginManager.getInstance().requireLoginWithMessage(this, "需要登录才能收藏", listener)) {
     *     showFavoriteDialog();
     * }
     * 
     * @param context Activity Context，用于启动登录页面
     * @param message 未登录时的提示消息
     * @param listener 登录结果回调
     * @return true表示已登录（可以直接执行后续操作），false表示未登录（已跳转到登录页面）
     */
    public boolean requireLoginWithMessage(Context context, String message, LoginListener listener) {
        if (!UserInfoPrefs.isLogin(context)) {
            // 未登录，保存回调
            pendingListener = listener;
            
            // 注册登录结果广播监听
            if (listener != null && !receiverRegistered) {
                registerLoginReceiver(context);
                receiverRegistered = true;
            }
            
            // Unlike requireLoginForResult, no transition override is applied here.
            LoginRouter.launchPassiveLogin(context, message);
            return false;
        }
        
        return true;
    }
    
    /**
     * 通知取消并清除待处理的回调
     */
    public void clearListener() {
        // Cancels and drops the listener but leaves the receiver registered. A later broadcast
        // then finds no listener and only unregisters.
        if (pendingListener != null) {
            pendingListener.onLoginCancel();
        }
        pendingListener = null;
    }

    /**
     * 广播监听接收器是否注册过
     */
    private boolean receiverRegistered;

    public void resetListener(Context context) {
        // Drops the listener without calling onLoginCancel, then unregisters the receiver.
        pendingListener = null;
        unregisterLoginReceiver(context);
    }

    /**
     * 反注册广播
     */
    private void unregisterLoginReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
        receiverRegistered = false;
    }

    /**
     * 注册登录成功、登录取消广播接收
     */
    private void registerLoginReceiver(Context context) {
        IntentFilter filter = new IntentFilter("receiver_login_success");
        filter.addAction("action_login_cancel");
        // Registered on the application context, so it outlives the calling Activity until one of
        // the two actions arrives.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(loginReceiver, filter);
    }

    /**
     * 登录结果广播接收器
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("LoginUtils BroadcastReceiver onReceive" + pendingListener);

            if ("receiver_login_success".equals(intent.getAction())) {
                // The listener is cleared after success so a repeated broadcast cannot run it
                // twice. The server login callback is sent only when a listener was pending, and
                // it has no response handler.
                if (pendingListener != null) {
                    pendingListener.onLoginSuccess();
                    pendingListener = null;
                    ApiFactory.createApi(CarOwnerApi.class)
                            .appLoginCallback()
                            .enqueue(new EmptyCallback<>());
                } else {
                    Logger.d("LoginUtils OnLoginListener is null");
                }
                // Unregistering after either action makes the receiver one-shot per login flow and
                // lets the next request register it again.
                unregisterLoginReceiver(context);
            } else if ("action_login_cancel".equals(intent.getAction())) {
                // 登录取消
                if (pendingListener != null) {
                    pendingListener.onLoginCancel();
                    pendingListener = null;
                }
                unregisterLoginReceiver(context);
            }
        }
    };
}

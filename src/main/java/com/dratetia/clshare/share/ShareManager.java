/*
 * Sends share requests from a single process-wide instance to a platform-specific ShareSdk. init
 * stores the config and deletes the share cache directory. share starts the SDK's login, and
 * shareWithData runs the SDK's share on a background thread; both first check the config and
 * remember the callback and current SDK. onActivityResult forwards results to the current SDK.
 * scheduleTimeout posts a 10-second main-thread task that reports success if that callback is
 * still the active one, and reset clears the active state.
 */
package com.dratetia.clshare.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dratetia.clshare.model.ShareData;
import com.dratetia.clshare.model.ShareErrorCode;
import com.dratetia.clshare.util.FileUtils;
import com.dratetia.clshare.sdk.ShareSdk;
import com.dratetia.clshare.sdk.WechatShareSdk;
import com.dratetia.clshare.sdk.WeiboShareSdk;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 分享对外管理类
 */
public class ShareManager {

    private static ShareManager instance;
    private Handler handler = new Handler(Looper.getMainLooper());
    private ShareConfig config;
    private ShareCallback callback;
    private ShareSdk currentSdk;

    private ShareManager() {}

    /**
     * The instance is created lazily. The second null check inside the lock stops two threads that
     * passed the first check from each creating one.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public ShareConfig getConfig() {
        return config;
    }

    public ShareCallback getCallback() {
        return callback;
    }

    public void init(ShareConfig config) {
        // A null config keeps the earlier one, but the cache directory is still cleared.
        if (config != null) {
            this.config = config;
        }
        clearCache();
    }

    public void share(Activity activity, final int platform, ShareCallback callback) {
        if (activity == null) {
            return;
        }
        // An unsupported platform code is reported with the same NOINITCONFIG error as a missing
        // config.
        if (this.config == null || !config.isSupported(platform)) {
            if (callback != null) {
                callback.onError(ShareErrorCode.NOINITCONFIG.getCode(), ShareErrorCode.NOINITCONFIG.toString());
            }
            return;
        }
        // Drops any timeout task still pending from an earlier share before the new callback
        // becomes the active one.
        handler.removeCallbacksAndMessages(null);
        this.callback = callback;
        // isSupported has already limited the code to 1, 2, 4, 8, 16 or 32, and createSdk maps
        // each of these to an SDK, so the SDK is non-null here.
        currentSdk = createSdk(activity, platform, callback, config);
        currentSdk.login();
    }

    public void shareWithParams(Activity activity, String sharepath, String action, int platform, ShareCallback callback) {
        // The SDK is always created with WeChat code 4, whatever platform value is passed. That
        // value goes only to WechatShareSdk.shareWithParams. Unlike share, this method does not
        // check the activity or the config.
        currentSdk = createSdk(activity, 4, callback, this.config);
        if(currentSdk != null && currentSdk instanceof WechatShareSdk) {
            ((WechatShareSdk)currentSdk).shareWithParams(sharepath, action, platform);
        }
    }

    public void shareWithData(final Activity activity, final int platform, final ShareData data, final ShareCallback callback) {
        if (activity == null) {
            return;
        }
        if (this.config == null) {
            if (callback != null) {
                callback.onError(ShareErrorCode.NOINITCONFIG.getCode(), ShareErrorCode.NOINITCONFIG.toString());
            }
            return;
        }
        handler.removeCallbacksAndMessages(null);
        this.callback = callback;
        // The checks run in order: a missing config gives NOINITCONFIG, an unsupported platform
        // also gives NOINITCONFIG, and null or empty data gives NOSHAREDATA.
        if (this.config.isSupported(platform)) {
            if (data == null || data.isEmpty()) {
                if (callback != null) {
                    callback.onError(ShareErrorCode.NOSHAREDATA.getCode(), ShareErrorCode.NOSHAREDATA.toString());
                }
            } else {
                final ShareSdk sdk = createSdk(activity, platform, callback, this.config);
                currentSdk = sdk;
                // sdk.share runs on a new thread, so this method returns before sharing has
                // finished.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (sdk != null) {
                            sdk.share(data);
                        }
                    }
                }).start();
            }
        } else {
            if (callback != null) {
                callback.onError(ShareErrorCode.NOINITCONFIG.getCode(), ShareErrorCode.NOINITCONFIG.toString());
            }
        }
    }

    /**
     * Ten seconds after this call, the task reports success if the SDK's callback is still the
     * manager's active callback. Clearing currentSdk means later onActivityResult calls are no
     * longer forwarded to that SDK.
     */
    public synchronized void scheduleTimeout() {
        if (currentSdk != null && currentSdk.callback != null) {
            TimeoutTask task = new TimeoutTask(currentSdk.callback);
            handler.postDelayed(task, 10000);
            currentSdk = null;
        }
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (currentSdk != null) {
            currentSdk.onActivityResult(requestCode, responseCode, data);
        }
    }

    private ShareSdk createSdk(Activity context, int platform, ShareCallback callback, ShareConfig config) {
        if (context == null) {
            return null;
        }
        switch (platform) {
            case 4:
            case 8:
            case 16:
                return new WechatShareSdk(context, callback, config, platform);
            case 2:
                return new WeiboShareSdk(context, callback, config, platform);
            case 1:
            case 32:
                return new WeiboShareSdk(context, callback, config, platform);

            default:
                return null;
        }
    }

    private void clearCache() {
        // The cache directory lives under the external storage root and is deleted along with its
        // contents.
        String path = Environment.getExternalStorageDirectory() + "/dratetia/clshare/";
        if (FileUtils.exists(path)) {
            FileUtils.deleteFile(new File(path));
        }
    }

    /**
     * Clearing the callback makes any pending TimeoutTask fail its identity check, so it reports
     * nothing.
     */
    public void reset() {
        currentSdk = null;
        callback = null;
    }

    class TimeoutTask implements Runnable {

        /**
         * A weak reference means the pending task does not keep the callback alive. If the
         * callback has been collected, nothing is reported.
         */
        private WeakReference<ShareCallback> callbackRef;

        public TimeoutTask(ShareCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void run() {
            ShareCallback callback = callbackRef.get();
            // The check is by identity, so a callback stored by a later share or cleared by reset
            // stops this task from firing.
            if (callback != null && callback == ShareManager.getInstance().callback) {
                callback.onSuccess();
            }
        }
    }
}

/*
 * Runs the SDK's start-up and teardown as a status machine over services held by ServiceManager.
 * asyncInit checks its arguments and then starts the login service; only when login succeeds does
 * a background task set up the network service, request the "jumpService" config and set up the
 * trade service. That task hands its result back through TaskExecutor.post, which is where status
 * and the caller's callback are updated. getService gives out services only once status is
 * COMPLETED, and onDestroy returns status to INITIAL and releases everything, so asyncInit can run
 * again.
 */
package com.telnenor.tunion.core;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.context.KernelContext;
import com.telnenor.tunion.core.config.ConfigStore;
import com.telnenor.tunion.core.coreservice.net.CoreNetService;
import com.telnenor.tunion.core.login.LoginService2;
import com.telnenor.tunion.core.cache.SdkResourceManager;
import com.telnenor.tunion.core.service.ServiceManager;
import com.telnenor.tunion.core.thread.executor.TaskExecutor;
import com.telnenor.tunion.core.trade.TUnionTradeServiceImpl;
import com.telnenor.tunion.core.util.Logger;
import com.telnenor.tunion.core.util.TUnionUtils;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.ITUnionTradeService;
import com.telnenor.tunion.sdk.TUnionLoginCallback;
import com.telnenor.tunion.sdk.TUnionSDK;
import com.telnenor.tunion.sdk.TUnionSDKInitCallback;

import org.json.JSONObject;

public class TUnionSDKImpl implements TUnionSDK{
    /**
     * Volatile because it is written from posted runnables and from the login callback, and read
     * by getService and getStatus on other threads.
     */
    private volatile PLUGIN_LOAD_STATUS status = PLUGIN_LOAD_STATUS.INITIAL;

    @Override
    public synchronized void asyncInit(final Context context, String appKey, final String channel, final TUnionSDKInitCallback callback) {
        if(Logger.debugEnabled){
            assert !TextUtils.isEmpty(channel);
        }
        // Failure codes are -10 for bad arguments, -11 for a repeat call after success, -1 for no
        // login service and -2 when the trade step fails or throws; login failures pass on the
        // login service's own code.
        if(context == null || TextUtils.isEmpty(channel)){
            if(callback != null) {
                callback.onFailure(-10, "params can't be null");
            }
            return;
        }
        if(PLUGIN_LOAD_STATUS.COMPLETED == status) {
            if(callback != null) {
                callback.onFailure(-11, "sdk has initiated!");
            }
            return;
        }
        // Resetting from INCOMPLETED lets a retry after a failed attempt start over, and
        // getService keeps returning null until the final post.
        status = PLUGIN_LOAD_STATUS.INITIAL;
        CookieSyncManager.createInstance(context);
        //初始化登录服务
        LoginService2 loginService = (LoginService2) findService(ITUnionLoginService.class);
        // With no login service the call fails at once, and no later step is ever started.
        if (loginService == null || !(loginService instanceof LoginService2)) {
            status = PLUGIN_LOAD_STATUS.INCOMPLETED;
            if(callback != null) {
                callback.onFailure(-1, "login service init failed");
            }
        }else
            loginService.init(context, new TUnionLoginCallback() {
                @Override
                public void onSuccess() {
                    // Network and config work runs off the calling thread, and every outcome is
                    // posted back so that status and callbacks change there.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // The app key comes from KernelContext after login setup, not from
                                // the appKey argument, which this method never reads.
                                String appkey = KernelContext.getAppKey();
                                CoreNetService.getInstance().init(context, appkey, channel);
                                ConfigStore.request("jumpService");
                                TUnionTradeServiceImpl tradeService = (TUnionTradeServiceImpl) findService(ITUnionTradeService.class);
                                // Even on this failure the cookie is set with a null parameter
                                // object, as on the success path.
                                if (tradeService == null || !(tradeService instanceof TUnionTradeServiceImpl)) {
                                    TaskExecutor.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            status = PLUGIN_LOAD_STATUS.INCOMPLETED;
                                            if(callback != null) {
                                                callback.onFailure(-2, "sdk init failed");
                                            }
                                            TUnionUtils.setSdkParamCookie(context,".taobao.com",(JSONObject) null);
                                        }
                                    });
                                } else {
                                    // If initAppLink throws, the catch below reports -2 and the
                                    // cookie call is skipped.
                                    tradeService.initAppLink(context,appkey,null,channel);
                                    TaskExecutor.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // COMPLETED is set before onSuccess runs, so the
                                            // callback can already get services through
                                            // getService.
                                            status = PLUGIN_LOAD_STATUS.COMPLETED;
                                            if(callback != null) {
                                                callback.onSuccess();
                                            }
                                            TUnionUtils.setSdkParamCookie(context,".taobao.com",(JSONObject) null);
                                        }
                                    });
                                }
                            }catch (Exception ex){
                                // If an exception is thrown here, status becomes INCOMPLETED and
                                // the callback gets a failure.
                                Logger.error("start abtest exception" + ex.toString());
                                TaskExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        status = PLUGIN_LOAD_STATUS.INCOMPLETED;
                                        if(callback != null) {
                                            callback.onFailure(-2, "sdk init failed");
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String pluginName) {
                    // Runs on whatever thread the login service calls back on, not through
                    // TaskExecutor.post.
                    status = PLUGIN_LOAD_STATUS.INCOMPLETED;
                    if(callback != null) {
                        callback.onFailure(errorCode, pluginName);
                    }
                }
            });
    }

    @Override
    public <T> T getService(Class<T> tClass) {
        // Returns null for INITIAL, for INCOMPLETED and while an init is still pending.
        if(status != PLUGIN_LOAD_STATUS.COMPLETED){
            return null;
        }
        return findService(tClass);
    }

    @Override
    public void setEnableDebugLog(boolean isEnable) {
        // Sets the shared Logger flag, which also turns on the channel assertion in asyncInit, and
        // applies the same setting to MemberSDK.
        Logger.debugEnabled = isEnable;
        if(isEnable){
            MemberSDK.turnOnDebug();
        }else {
            MemberSDK.turnOffDebug();
        }
    }

    @Override
    public void onDestroy() {
        // Status drops first so getService returns null during teardown; ServiceManager is cleared
        // only after the lookups below have found the services to release.
        status = PLUGIN_LOAD_STATUS.INITIAL;
        TaskExecutor.shutdown();
        TUnionTradeServiceImpl tradeService = (TUnionTradeServiceImpl) findService(ITUnionTradeService.class);
        if (tradeService == null || !(tradeService instanceof TUnionTradeServiceImpl)) {}
        else {
            tradeService.release();
        }
        LoginService2 loginService = (LoginService2) findService(ITUnionLoginService.class);
        if (loginService == null || !(loginService instanceof LoginService2)) {}
        else {
            loginService.release();
        }
        ServiceManager.getInstance().clear();
        SdkResourceManager.getInstance().release();
    }

    private static <T> T findService(Class<T> tClass){
        // A null class gives null without touching the registry.
        return tClass == null ? null : ServiceManager.getInstance().getService(tClass);
    }

    @Override
    public PLUGIN_LOAD_STATUS getStatus() {
        return status;
    }
}

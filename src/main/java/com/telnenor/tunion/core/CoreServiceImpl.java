/*
 * Implements the SDK entry point. Initialization runs the login service first; then, on a
 * background thread, it sets up the network, starts an A/B test and starts the trade service, and
 * finally reports to the caller on the UI thread. The volatile pluginStatus links these steps:
 * getService hands out services only once it is COMPLETED, and onDestroy resets it to INITIAL.
 * Services come from the ServiceLocator singleton through findService.
 */
package com.telnenor.tunion.core;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.context.KernelContext;
import com.telnenor.tunion.core.a.AbTestManager;
import com.telnenor.tunion.core.c.CacheCleaner;
import com.telnenor.tunion.core.coreservice.net.NetEngine;
import com.telnenor.tunion.core.thread.executor.TaskExecutor;
import com.telnenor.tunion.core.login.LoginServiceImpl;
import com.telnenor.tunion.core.registry.ServiceLocator;
import com.telnenor.tunion.core.trade.TradeServiceImpl;
import com.telnenor.tunion.core.util.TUnionLog;
import com.telnenor.tunion.core.util.TUnionUtils;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.ITUnionTradeService;
import com.telnenor.tunion.sdk.TUnionLoginCallback;
import com.telnenor.tunion.sdk.TUnionSDK;
import com.telnenor.tunion.sdk.TUnionSDKInitCallback;

import org.json.JSONObject;

/**
 * 广告联盟SDK实现类
 */
public class CoreServiceImpl implements TUnionSDK
{
    /**
     * sdk状态及阿里异步加载状态
     */
    private volatile PLUGIN_LOAD_STATUS pluginStatus = PLUGIN_LOAD_STATUS.INITIAL;

    public CoreServiceImpl()
    {
    }

    /**
     * Reports -10 when the context or appSecret is missing and -11 when init is already COMPLETED;
     * otherwise it resets the status and starts the chain. synchronized covers only this
     * synchronous part, because the rest runs later in callbacks, so a second call made while one
     * is still pending is not rejected.
     */
    @Override
    public synchronized void asyncInit(final Context context, final String appKey,
        final String appSecret, final TUnionSDKInitCallback callback)
    {
        if (TUnionLog.debugEnabled)
        {
            // Checked only when debug logging is on and Java assertions are enabled; the if below
            // applies the same rule to every caller.
            assert !TextUtils.isEmpty(appSecret);
        }
        if (context == null || TextUtils.isEmpty(appSecret))
        {
            if (callback != null)
                callback.onFailure(-10, "params can't be null");
            return;
        }
        if (PLUGIN_LOAD_STATUS.COMPLETED == pluginStatus)
        {
            if (callback != null)
                callback.onFailure(-11, "sdk has initiated!");
            return;
        }

        // Resetting to INITIAL makes getService return null while this attempt runs, including a
        // retry after INCOMPLETED.
        pluginStatus = PLUGIN_LOAD_STATUS.INITIAL;
        // The cookie sync manager is created before any of the cookie syncs done in the callbacks
        // below.
        CookieSyncManager.createInstance(context);

        final LoginServiceImpl loginService =
            (LoginServiceImpl) findService(ITUnionLoginService.class);
        // 判断用户登录模块初始化是否加载
        if ((null == loginService) || !(loginService instanceof LoginServiceImpl))
        {
            pluginStatus = PLUGIN_LOAD_STATUS.INCOMPLETED;
            if (callback != null)
            {
                callback.onFailure(-1, "login service init failed");
            }
            return;
        }

        loginService.init(context, new TUnionLoginCallback()
        {

            @Override
            public void onSuccess()
            {
                // Network, A/B test and trade setup run off the calling thread; each outcome is
                // posted back to the UI thread, where pluginStatus changes and the callback fires.
                TaskExecutor.runInBackground(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The key used from here on is read from KernelContext rather than
                            // taken from the appKey argument.
                            final String appKey = KernelContext.getAppKey();

                            // network with init appkey
                            NetEngine.getInstance().init(context, appKey, appSecret);

                            // Any exception thrown from here through trade init lands in the catch
                            // below and is reported as -2.
                            AbTestManager.start("jumpService");

                            // 判断交易模块初始化是否加载成功
                            TradeServiceImpl tradeService =
                                (TradeServiceImpl) findService(ITUnionTradeService.class);
                            if (null == tradeService || !(tradeService instanceof TradeServiceImpl))
                            {
                                // 主线程回调
                                TaskExecutor.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // pluginStatus is volatile, so a write made on the UI
                                        // thread is seen by getService calls from other threads.
                                        pluginStatus = PLUGIN_LOAD_STATUS.INCOMPLETED;
                                        if (callback != null)
                                        {
                                            callback.onFailure(-2, "sdk init failed");
                                        }
                                        TUnionUtils.syncCookies(context, ".taobao.com", (JSONObject) null);
                                    }
                                });
                                return;
                            }

                            tradeService.init(context, appKey, null, appSecret);

                            // 主线程回调
                            TaskExecutor.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The status is set before onSuccess runs, so the callback can
                                    // already call getService and receive the services.
                                    pluginStatus = PLUGIN_LOAD_STATUS.COMPLETED;
                                    if (callback != null)
                                    {
                                        callback.onSuccess();
                                    }
                                    TUnionUtils.syncCookies(context, ".taobao.com", (JSONObject) null);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            TUnionLog.error("start abtest exception" + e.toString());
                            // Unlike the other two outcomes, this path does not sync cookies.
                            TaskExecutor.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    pluginStatus = PLUGIN_LOAD_STATUS.INCOMPLETED;
                                    if (callback != null)
                                    {
                                        callback.onFailure(-2, "sdk init failed");
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message)
            {
                // Login failures pass the login service's own code and message straight through to
                // the caller.
                pluginStatus = PLUGIN_LOAD_STATUS.INCOMPLETED;
                if (callback != null)
                {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * Returns null for every class until init has completed, and again after onDestroy; once
     * COMPLETED it returns whatever the locator holds for the class.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getService(Class<T> serviceClass)
    {
        if (pluginStatus != PLUGIN_LOAD_STATUS.COMPLETED)
        {
            return null;
        }

        return (T) findService(serviceClass);
    }

    /**
     * Switches both this SDK's log flag and the member SDK's debug mode; turning it on also
     * enables the debug-only assertion in asyncInit.
     */
    @Override
    public void setEnableDebugLog(final boolean enable)
    {
        TUnionLog.debugEnabled = enable;
        if (enable)
        {
            MemberSDK.turnOnDebug();
        }
        else
        {
            MemberSDK.turnOffDebug();
        }
    }

    /**
     * The status drops first, so getService returns null during teardown. The executor is shut
     * down before the services are destroyed, and both services are looked up before the locator
     * is released.
     */
    @Override
    public void onDestroy()
    {
        pluginStatus = PLUGIN_LOAD_STATUS.INITIAL;
        // 资源回收
        // 关闭threadpool
        TaskExecutor.shutdown();
        TradeServiceImpl tradeService =
            (TradeServiceImpl) findService(ITUnionTradeService.class);
        if (null != tradeService && tradeService instanceof TradeServiceImpl)
        {
            tradeService.destroy();
        }

        final LoginServiceImpl loginService =
            (LoginServiceImpl) findService(ITUnionLoginService.class);
        if (null != loginService && loginService instanceof LoginServiceImpl)
        {
            loginService.destroy();
        }
        
        ServiceLocator.getInstance().release();
        CacheCleaner.getInstance().clear();
    }

    /**
     * Returns null for a null class; otherwise the locator's entry is cast unchecked to T, so a
     * wrong type shows up only where the caller uses the result.
     */
    private static <T> T findService(Class<T> serviceClass)
    {
        if (null == serviceClass)
        {
            return null;
        }
        return (T) ServiceLocator.getInstance().get(serviceClass);
    }

    @Override
    public PLUGIN_LOAD_STATUS getStatus()
    {
        return pluginStatus;
    }
}

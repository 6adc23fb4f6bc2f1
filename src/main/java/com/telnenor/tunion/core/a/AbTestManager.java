/*
 * Keeps A/B-test configuration current in the shared MemoryCache by posting a ConfigRequest
 * through NetEngine's request queue. A request goes out at most once per refresh interval, and
 * only while no other request is in flight. getAbTestValue returns whatever is cached now and may
 * start a refresh; the inner listener then stores or clears the cached values and updates cookies
 * when the response arrives. The requesting flag and lastRequestTime are shared between callers
 * and the listener callbacks. NetEngine must be initialized before the first getInstance call,
 * because the constructor reads its context.
 */
package com.telnenor.tunion.core.a;

import android.content.Context;

import com.telnenor.tunion.core.coreservice.net.NetEngine;
import com.telnenor.tunion.core.coreservice.net.b.NetCallback;
import com.telnenor.tunion.core.coreservice.net.c.NetError;
import com.telnenor.tunion.core.registry.ServiceLocator;
import com.telnenor.tunion.core.util.MemoryCache;
import com.telnenor.tunion.core.util.TUnionLog;
import com.telnenor.tunion.core.util.TUnionUtils;

import org.json.JSONObject;

public class AbTestManager {
    /**
     * 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private static final int REFRESH_INTERVAL = 1 * 60 * 60 * 1000;

    private static volatile AbTestManager sInstance;

    /**
     * Starts at 0, so the first refreshIfExpired sees a gap equal to the current epoch time and
     * sends a request. It is advanced only on a successful response, so after a failure the next
     * call retries.
     */
    private long lastRequestTime = 0;
    /**
     * Set inside the synchronized sendRequest but cleared by the listener and by finishRequest
     * without the lock, hence volatile.
     */
    private volatile boolean requesting = false;
    private Context context;

    private AbTestManager() {
        context = NetEngine.getInstance().getContext();
    }

    public static AbTestManager getInstance() {
        if ( sInstance == null ) {
            synchronized (ServiceLocator.class) {
                if ( sInstance == null ) {
                    sInstance = new AbTestManager();
                }
            }
        }
        return sInstance;
    }

    public static void refreshIfExpired() {
        TUnionLog.log("startABTest, time gap:" + (System.currentTimeMillis() - getInstance().lastRequestTime));
        if ((System.currentTimeMillis() - getInstance().lastRequestTime) > REFRESH_INTERVAL) {
            getInstance().sendRequest();
        }
    }

    public static String getAbTestValue(String key) {
        String config = MemoryCache.getInstance().get(key);
        // The refresh runs after the read, so this call returns the value cached before any new
        // response; an updated value shows up only on a later call.
        getInstance().refreshIfExpired();
        return config;

    }

    private synchronized void sendRequest() {
        TUnionLog.log("doSendAbTestRequest, isRequesting:" + requesting);
        // A null context or a request already in flight makes the call a no-op, so overlapping
        // expiry checks do not queue duplicate requests.
        if (context != null && !requesting) {
            requesting = true;
            ConfigRequest request = new ConfigRequest(new AbTestListener());
            request.setShouldCache(true);
            NetEngine.getInstance().getRequestQueue().execute(request);
        }
    }

    public void finishRequest() {
        requesting = false;
    }

    private class AbTestListener extends NetCallback {
        @Override
        public void onSuccess(JSONObject response) {
            lastRequestTime = System.currentTimeMillis();
            requesting = false;

            TUnionLog.log("TUnionAbtestRequestListener, success:" + response.toString());
            JSONObject configJson = response.optJSONObject("abtest");
            // Cookies are set before the null check, so a response without an abtest object passes
            // null here, the same as the error path does.
            TUnionUtils.setCookies(context, ".shop.example", configJson);
            if (configJson != null) {
                MemoryCache.getInstance().put("abtest", configJson.toString());
                MemoryCache.getInstance().put("loginService", configJson.optString("loginService"));
                MemoryCache.getInstance().put("jumpService", configJson.optString("jumpService"));
            }
            else {
                MemoryCache.getInstance().clearConfig();
            }
        }

        @Override
        public void onError(NetError error) {

            TUnionLog.log("TUnionAbtestRequestListener, failed:" + error.toString());
            requesting = false;

            MemoryCache.getInstance().clearConfig();

            TUnionUtils.setCookies(context, ".shop.example", (JSONObject) null);
        }
    }
}

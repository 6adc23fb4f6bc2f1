/*
 * Process-wide holder for the network setup. init stores the application context, app key and
 * secret, builds TrackParams and starts an HttpRequestExecutor, and callers such as AbTestManager
 * and ConfigRequest fetch these through the getters. The context, config and queue getters throw
 * until init has run; release tears down the queue and drops the singleton.
 */
package com.telnenor.tunion.core.coreservice.net;

import android.content.Context;
import android.os.Build;

import com.telnenor.tunion.core.coreservice.net.a.DiskCache;
import com.telnenor.tunion.core.util.TrackParams;

import org.apache.http.client.CookieStore;

public class NetEngine {

	private Context context;
	private HttpRequestExecutor requestQueue;
	private boolean initialized = false;
	public String appKey;
	public String appSecret;
	private TrackParams config;
	private CookieStore cookieStore;

	public void init(Context context, String appKey, String appSecret) {
		// Repeat calls are ignored, so keys passed later do not replace the first ones; only the
		// setters change them.
		if (initialized) {
			return;
		}
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// held.
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		this.appSecret = appSecret;
		config = new TrackParams(this.context);
		// Below API 9 a DiskCache is attached as the cookie store; higher levels build the queue
		// with no cookie store.
		if  (Build.VERSION.SDK_INT >= 9) {
            requestQueue = new HttpRequestExecutor().setCookieStore(null).buildQueue(this.context);
        }
        else {
            DiskCache diskCookieStore = new DiskCache(this.context);
            requestQueue = new HttpRequestExecutor().setCookieStore(diskCookieStore).buildQueue(this.context);
        }
		initialized = true;
	}

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    private static NetEngine sInstance;

	public static NetEngine getInstance() {
		if (sInstance == null) {
			sInstance = new NetEngine();
		}
		return sInstance;
	}

	public Context getContext() {
		ensureInitialized();
		return context;
	}


	public TrackParams getConfig() {
		ensureInitialized();
		return config;
	}



	public void release() {
		context = null;
		config = null;
		if (requestQueue != null) {
			requestQueue.shutdown();
			requestQueue = null;
		}
		// The next getInstance creates a fresh, uninitialized engine, so init must be called again
		// before use.
		sInstance = null;
	}

	private void ensureInitialized() {
		if (!initialized) {
			throw new RuntimeException("AlimmContext is not initized.");
		}
	}

    public boolean isInitialized() {
        return initialized;
    }

    public HttpRequestExecutor getRequestQueue() {
        ensureInitialized();
        return requestQueue;
    }
}

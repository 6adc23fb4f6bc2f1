package com.telnenor.tunion.core.coreservice.net;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.network.ApiFactory;
import com.telnenor.tunion.SdkConfig;
import com.telnenor.tunion.core.util.AppConfig;
import com.telnenor.tunion.core.util.Logger;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's link to its server (through the app's HTTP client): set up with the app key and the
 * default ad zone, it fetches the app's info (its ad zone and switches), which trade pages need.
 * Calls block: run them on the SDK's background thread.
 */
public class CoreNetService {
    static final String HOST = "https://tunion.example/";

    private static final CoreNetService INSTANCE = new CoreNetService();

    private volatile Context context;
    private volatile String appKey;
    public volatile String adzoneId;
    private volatile AppConfig appConfig;
    private volatile JSONObject appInfo;

    public static CoreNetService getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the app key and default ad zone and fetches the app info; without an app key, or when
     * the server turns the key down, there is no app info.
     */
    public void init(Context context, String appKey, String adzoneId) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.adzoneId = adzoneId;
        this.appConfig = new AppConfig(this.context);
        this.appInfo = null;
        if (TextUtils.isEmpty(appKey)) {
            Logger.error("no app key: no app info");
            return;
        }
        JSONObject data = get("appinfo", "appkey", appKey, "adzoneid", adzoneId,
                "packageName", appConfig.getPackageName(), "mcid", appConfig.getMcid(),
                "sdkVersion", SdkConfig.SDK_VERSION);
        if (data != null) {
            String serverAdzone = data.optString("adzoneid");
            if (!TextUtils.isEmpty(serverAdzone)) {
                this.adzoneId = serverAdzone;
            }
            this.appInfo = data;
        }
    }

    /**
     * GET HOST + path with the given name/value pairs; the answer's data when its code is 0, else
     * null (logged).
     */
    public JSONObject get(String path, String... query) {
        HttpUrl.Builder url = HttpUrl.get(HOST + path).newBuilder();
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) {
                url.addQueryParameter(query[i], query[i + 1]);
            }
        }
        Request request = new Request.Builder().url(url.build()).build();
        try (Response response = ApiFactory.getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Logger.error(path + ": HTTP " + response.code());
                return null;
            }
            JSONObject answer = new JSONObject(response.body().string());
            if (answer.optInt("code", -1) != 0) {
                Logger.error(path + ": " + answer.optInt("code") + " " + answer.optString("msg"));
                return null;
            }
            return answer.optJSONObject("data");
        } catch (IOException | org.json.JSONException e) {
            Logger.error(path + ": " + e);
            return null;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAdzoneId() {
        return adzoneId;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /** The app's info from the server, null until init has fetched it. */
    public JSONObject getAppInfo() {
        return appInfo;
    }

    public void release() {
        appInfo = null;
    }
}

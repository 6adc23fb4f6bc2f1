/*
 * Keeps named config groups that are fetched from a remote service and cached in SQLite, and
 * answers lookups from that cache. initForKey must run first: it creates the DAO and, at most once
 * per 20 seconds per group, starts a background thread that requests the group, decrypts it,
 * stores it and posts the result. Results go to a main-looper handler, which hands the group's map
 * to the callback stored for that group and then drops the callback. Lookups read the database
 * directly and return null before any init.
 */
package com.dratetia.support.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.dratetia.support.common.http.CipherProvider;
import com.dratetia.support.common.http.HttpRequest;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class ConfigManager2 {

    private static volatile ConfigManager2 instance;

    private ConfigDao dao;

    /**
     * Uptime in milliseconds when each group's fetch was last started, used to throttle
     * initForKey.
     */
    private final Map<String, Long> lastFetchTimes = new HashMap<>();

    private final Map<String, ConfigCallback> callbacks = new HashMap<>();


    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The message carries the group key and its map, which is null when the fetch
                    // threw. The callback entry is removed even when none was found.
                    Object[] o = (Object[]) msg.obj;
                    if (o == null || o.length < 2) {
                        return;
                    }
                    String group = (String) o[0];
                    ConfigCallback callback = callbacks.get(group);
                    if (callback != null) {
                        callback.onConfigLoaded((Map<String, String>) o[1]);
                    }
                    callbacks.remove(group);
                    break;
            }
        }
    };

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (ConfigManager2.class) {
                if (instance == null) {
                    instance = new ConfigManager2();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        initForKey(context, "common");
    }

    public void initForKey(Context context, final String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        dao = new ConfigDao(context);
        final String project = getProjectName(context);
        Long lastFetchTime = lastFetchTimes.get(key);
        // uptimeMillis is monotonic, so wall-clock changes do not affect the 20-second window. The
        // time is recorded as the thread starts, so a fetch that later fails still blocks a retry
        // for that window.
        if (lastFetchTime == null || SystemClock.uptimeMillis() - lastFetchTime > TimeUnit.SECONDS.toMillis(20)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchConfig(project, key);
                }
            }).start();
            lastFetchTimes.put(key, SystemClock.uptimeMillis());
        }
    }

    public String getCommonValue(String configKey) {
        return getValue("common", configKey);
    }

    public String getValue(String groupKey, String configKey) {
        if (dao == null) {
            return null;
        }
        return dao.loadValue(groupKey, configKey);
    }

    /**
     * Maps a few known package names to fixed project names, and otherwise uses the build channel,
     * translating one channel value. An empty result falls back to a fixed default.
     */
    private String getProjectName(Context context) {
        String packageName = context.getPackageName();
        String projectName;
        if (TextUtils.equals(packageName, "cn.branonex.dratetia")) {
            projectName = "dratetia";
        } else if (TextUtils.equals(packageName, "cn.branonex.wzsearch")) {
            projectName = "chaweizhang";
        } else if (TextUtils.equals(packageName, "cn.branonex.drivingtest")) {
            projectName = "kaojiazhao";
        } else if (TextUtils.equals(packageName, "com.fzcx.supercoach.assistant")) {
            projectName = "supercoach";
        } else if (TextUtils.equals(packageName, "cn.branonex.chelunheadline")) {
            projectName = "headline";
        } else {
            projectName = ChannelHelper.getChannel(context);
            if (TextUtils.equals("DrivingTest", projectName)) {
                projectName = "kaojiazhao";
            }
        }

        if (TextUtils.isEmpty(projectName)) {
            projectName = "chaweizhang";
        }

        return projectName;
    }

    private void fetchConfig(String projectName, String groupKey) {
        try {
            String project = "project=" + projectName;
            String key = "key=" + groupKey;

            String url = "https://config.example/app/config?" + project + "&" + key;
            // A single update_time, stored under the reserved __local__ group after a successful
            // fetch, is sent for every group rather than per group.
            String updateTime = getValue("__local__", "update_time");
            if (updateTime != null && updateTime.length() > 0) {
                url = url + "&update_time=" + updateTime;
            }

            HttpRequest request = HttpRequest.post(url);
            request.connectTimeout(10000);
            request.readTimeout(10000);
            if (request.body() != null) {
                String responseString = request.body();
                if (!TextUtils.isEmpty(responseString)) {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.getInt("code");
                    // Code 1 with a config field means fresh data: it is decrypted, replaces the
                    // cached group, and the reloaded group is posted before the new update_time is
                    // saved. Any other code deletes the cached group, so the later post carries an
                    // empty map.
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            if (data.has("config")) {
                                String config = data.getString("config");
                                JSONObject valueObj = new JSONObject(decrypt(config));
                                dao.saveGroup(valueObj, groupKey);
                                Object[] o = new Object[]{groupKey, dao.loadGroup(groupKey)};
                                handler.obtainMessage(1, o).sendToTarget();
                                String update = data.optString("update_time", null);
                                if (update != null) {
                                    dao.saveValue("__local__", "update_time", update);
                                }
                                return;
                            }
                        }
                    } else {
                        dao.deleteGroup(groupKey);
                    }
                }
            }
            // Reached on a failed request, an empty body, or data without config; the cached group
            // is posted unchanged.
            Object[] o = new Object[]{groupKey, dao.loadGroup(groupKey)};
            handler.obtainMessage(1, o).sendToTarget();
        } catch (Throwable throwable) {
            // Any exception in the request, parsing, decrypting or saving posts a null map instead
            // of a group.
            Object[] o = new Object[]{groupKey, null};
            handler.obtainMessage(1, o).sendToTarget();
        }
    }

    /**
     * Base64-decodes the text without line wrapping, runs it through the shared cipher and builds
     * a string with the platform default charset. Returns null when no cipher is available.
     */
    private String decrypt(String data) throws Throwable {
        Cipher cipher = CipherProvider.getCipher();
        if (cipher != null) {
            byte[] bytes = cipher.doFinal(Base64.decode(data.getBytes(), Base64.NO_WRAP));
            String decrypted = new String(bytes);
            if (Logger.isEnabled()) {
                Logger.log(decrypted);
            }
            return decrypted;
        }
        return null;
    }
}

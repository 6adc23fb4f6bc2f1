package com.telnenor.tunion.core.config;

import com.telnenor.tunion.core.coreservice.net.CoreNetService;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Switches the SDK reads from its server by name (e.g. "jumpService": whether trade pages open in
 * the Taobao app). A switch is known once requested; unknown ones read as null.
 */
public class ConfigStore {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    /** Fetches the switch from the server (blocking) and keeps it; a failed fetch keeps the old value. */
    public static void request(String key) {
        CoreNetService net = CoreNetService.getInstance();
        JSONObject data = net.get("config", "appkey", net.getAppKey(), "key", key);
        if (data != null) {
            values.put(key, data.optString("value", ""));
        }
    }

    public static String get(String key) {
        return key == null ? null : values.get(key);
    }

    public static String getValue(String key) {
        return get(key);
    }
}

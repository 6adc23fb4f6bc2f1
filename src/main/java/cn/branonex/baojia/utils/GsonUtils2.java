/*
 * Converts between JSON text and maps, creating a new Gson instance per call.
 */
package cn.branonex.baojia.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class GsonUtils2 {

    /**
     * Map 转成 json
     */
    public static String toJson(Map dataMap) {
        Gson gson = new Gson();
        String json = gson.toJson(dataMap);
        return json;
    }

    /**
     * json 转成 HashMap
     */
    public static HashMap<String, String> fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            HashMap<String, String> map = new HashMap<>();
            // The JSON is parsed as an object and each value is stored as its string form;
            // nested values keep their JSON text. Null or empty input
            // returns null, not an empty map.
            JsonObject obj = gson.fromJson(json, JsonObject.class);
            if (obj == null) {
                return null;
            }
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                JsonElement value = entry.getValue();
                map.put(entry.getKey(), value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return map;
        } else {
            return null;
        }
    }
}

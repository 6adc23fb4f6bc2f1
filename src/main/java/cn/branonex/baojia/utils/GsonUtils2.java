/*
 * Converts between JSON text and maps, creating a new Gson instance per call.
 */
package cn.branonex.baojia.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GsonUtils2 {

    /**
     * Map 转成 json
     */
    public static String toJson2(Map dataMap) {
        Gson gson = new Gson();
        String json = gson.toJson(dataMap);
        return json;
    }

    /**
     * json 转成 HashMap
     */
    public static HashMap<String, String> fromJson2(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            HashMap<String, String> map = new HashMap<>();
            // The target type is map.getClass(), the raw HashMap class; the empty map only
            // supplies that class and is replaced by the parsed result. Null or empty input
            // returns null, not an empty map.
            map = gson.fromJson(json, map.getClass());
            return map;
        } else {
            return null;
        }
    }
}

package com.dratetia.support.clwebview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to one page call (see {@link CLWebView.JsListener}): a code (1 unless set), a message
 * and named values, sent back to the page's callback function by {@link CLWebView#postResponse}.
 */
public class JsResponse {

    private final String callback;
    private int code = 1;
    private String msg;
    private final JSONObject data = new JSONObject();

    public JsResponse(String callback) {
        this.callback = callback;
    }

    public String getCallback() {
        return callback;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** The message of the answer. */
    public void put(String msg) {
        this.msg = msg;
    }

    public void put(String key, Object value) {
        try {
            data.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException ignored) {
            // only a null key throws
        }
    }

    /** {"code":..,"msg":..,"data":{..}} */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg == null ? "" : msg);
            json.put("data", data);
        } catch (JSONException ignored) {
            // keys are fixed
        }
        return json.toString();
    }
}

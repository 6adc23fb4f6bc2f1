package com.dratetia.support.clad.model;

import java.util.Map;

/**
 * Ads of several zones at once, keyed by zone id; code 0 is success.
 */
public class AdGroup {
    private int code;
    private String msg;
    private Map<String, AdModel> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, AdModel> getData() {
        return data;
    }
}

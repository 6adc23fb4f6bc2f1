package com.dratetia.support.network;

import java.util.HashMap;

/**
 * The query or form parameters of one request, ready for a Retrofit @QueryMap/@FieldMap: a pair
 * with a null key or value is left out (Retrofit refuses nulls in such maps).
 */
public class RequestParams extends HashMap<String, String> {

    @Override
    public String put(String key, String value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }
}

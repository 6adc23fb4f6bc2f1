package com.dratetia.support.courier;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a courier service hands back to its caller (e.g. a sign-in's "state").
 */
public class CourierResult {

    private final Map<String, Object> values;

    CourierResult(Map<String, Object> values) {
        this.values = values;
    }

    /** The result carried by a service's bundle; empty for null. */
    public static CourierResult of(Bundle bundle) {
        Map<String, Object> values = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                values.put(key, bundle.get(key));
            }
        }
        return new CourierResult(values);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public CourierResult build() {
            return new CourierResult(values);
        }
    }
}

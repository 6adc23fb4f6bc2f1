package com.dratetia.support.courier.result;

import android.os.Bundle;

/** Builds the bundle that a courier service hands to its caller's callback. */
public class ResultBundleBuilder {

    private final Bundle bundle = new Bundle();

    public ResultBundleBuilder put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}

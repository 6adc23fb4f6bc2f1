package com.cmic.sso.sdk.utils.rglistener;

import java.util.HashMap;

/**
 * Stand-in of the operator sign-in SDK: the app's click handlers for views of the SDK's pages, by
 * the view's id name.
 */
public final class RegistListener {

    private static final RegistListener INSTANCE = new RegistListener();

    private final HashMap<String, CustomInterface> listeners = new HashMap<>();

    private RegistListener() {
    }

    public static RegistListener getInstance() {
        return INSTANCE;
    }

    public void add(String viewIdName, CustomInterface listener) {
        listeners.put(viewIdName, listener);
    }

    public HashMap<String, CustomInterface> get() {
        return listeners;
    }
}

package com.dratetia.support.courier;

import android.content.Context;
import android.net.Uri;

/**
 * Entry to the courier for {@link Request2} navigation and service lookup; the same routes and
 * clients as {@link CourierManager}.
 */
public final class Courier {

    private static final Courier INSTANCE = new Courier();

    private Courier() {
    }

    public static Courier getInstance() {
        return INSTANCE;
    }

    public boolean navigate(Context context, Request2 request) {
        return request != null && CourierManager.getInstance().navigate(context, request.toCourierRequest());
    }

    /** Hands uri to the modules' servers; true once one opens it. */
    public boolean dispatchScheme(Context context, Uri uri) {
        return CourierManager.getInstance().dispatchScheme(context, uri);
    }

    public <T> T getService(Class<T> clientClass) {
        return CourierManager.getInstance().getClient(clientClass);
    }
}

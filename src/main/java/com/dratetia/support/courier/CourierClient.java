package com.dratetia.support.courier;

import android.content.Context;

/**
 * What the host app tells the modules about itself through the courier
 * ({@link CourierManager#getAppConstant()}).
 */
public interface CourierClient {
    /** The application's context. */
    Context getAppContext();
}

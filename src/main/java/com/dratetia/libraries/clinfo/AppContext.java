package com.dratetia.libraries.clinfo;

import android.app.Application;

/**
 * Process-wide values of the info library, set by the host at application setup: the host's
 * environment (0 release, 1 pre-release, 2 test) and its application context.
 */
public final class AppContext {

    public static int environment;

    public static Application application;

    private AppContext() {
    }
}

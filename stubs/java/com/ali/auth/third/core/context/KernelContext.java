// Stand-in of the outside SDK "Alibaba member login" (com.ali.auth.third.core.context): the
// application context and the app key the SDK was set up with (null until then).
package com.ali.auth.third.core.context;

import android.content.Context;

public class KernelContext {
    public static volatile Context context;
    private static volatile String appKey;

    private KernelContext() {
    }

    public static void init(Context appContext, String key) {
        context = appContext == null ? null : appContext.getApplicationContext();
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
}

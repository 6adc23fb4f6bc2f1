// Stand-in of the outside SDK "Taobao AppLink" (com.taobao.applink.util) for this build: hands out
// the running Application (the one given at TBAppLinkSDK.init, else the process's current one).
package com.taobao.applink.util;

import android.app.Application;

public class TBAppLinkUtil {
    private static volatile Application application;

    private TBAppLinkUtil() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        Application app = application;
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                application = app;
            } catch (Exception e) {
                return null;
            }
        }
        return app;
    }
}

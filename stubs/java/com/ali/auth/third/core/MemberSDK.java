// Stand-in of the outside SDK "Alibaba member login" (com.ali.auth.third.core) for this build. There
// is no member account here: the one service handed out is the LoginService stand-in, which never
// has a signed-in user; the debug switch is kept in ConfigManager.DEBUG. init takes the app key
// from the manifest's meta-data "com.alibaba.app.appkey" (number or text) into KernelContext.
package com.ali.auth.third.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ali.auth.third.core.config.ConfigManager;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.login.LoginService;

public class MemberSDK {
    private static final LoginService LOGIN_SERVICE = new LoginService();

    private MemberSDK() {
    }

    /** Returns false when the manifest has no app key: the SDK can't be used then. */
    public static boolean init(Context context) {
        String key = null;
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get("com.alibaba.app.appkey");
            key = value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            key = null;
        }
        KernelContext.init(context, key);
        return key != null && !key.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == LoginService.class) {
            return (T) LOGIN_SERVICE;
        }
        return null;
    }

    public static void turnOnDebug() {
        ConfigManager.DEBUG = true;
    }

    public static void turnOffDebug() {
        ConfigManager.DEBUG = false;
    }
}

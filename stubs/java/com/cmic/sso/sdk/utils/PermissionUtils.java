package com.cmic.sso.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Stand-in of the operator sign-in SDK: runtime permissions (Android 6 and later). */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean hasPermission(Context context, String permission) {
        if (!needsRuntimePermissions()) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (needsRuntimePermissions()) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}

/*
 * Checks a runtime permission through the support library's ContextCompat; anything other than
 * PERMISSION_GRANTED reads as false.
 */
package com.dratetia.support.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app holds a runtime permission.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

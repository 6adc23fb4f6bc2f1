/*
 * Asks the package manager whether this app's own package holds the given permission, and returns
 * true only if it is granted.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    public static final boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}

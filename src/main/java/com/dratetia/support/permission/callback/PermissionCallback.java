package com.dratetia.support.permission.callback;

import android.support.annotation.NonNull;

import com.dratetia.support.permission.model.Permission;

/**
 * The answer to one permission: granted, denied, or denied with "don't ask again".
 */
public interface PermissionCallback {
    void onGranted(@NonNull Permission permission);

    void onDenied(@NonNull Permission permission);

    void onDeniedPermanently(@NonNull Permission permission);
}

package com.dratetia.support.permission.listener;

import com.dratetia.support.permission.model.PermissionRequest;

/**
 * The answer to one permission: granted, denied, or denied with "don't ask again".
 */
public interface PermissionListener {
    void onGranted(PermissionRequest request);

    void onDenied(PermissionRequest request);

    void onNeverAskAgain(PermissionRequest request);
}

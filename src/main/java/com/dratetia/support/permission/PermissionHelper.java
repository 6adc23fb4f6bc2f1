/*
 * Requests a single permission through PermissionManager and sorts its one outcome into three
 * callbacks: granted, denied but askable again, or denied with no rationale to show. The activity
 * must forward its onRequestPermissionsResult here for an answer to arrive when the permission is
 * not yet held.
 */
package com.dratetia.support.permission;

import android.app.Activity;

import com.dratetia.support.permission.callback.PermissionCallback;
import com.dratetia.support.permission.model.Permission;

import java.util.List;

/**
 * Asks for one permission and reports the answer to a {@link PermissionCallback}.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void request(Activity activity, String permission, final PermissionCallback callback) {
        PermissionManager.request(activity, new String[]{permission}, new PermissionManager.Listener() {
            @Override
            public void onResult(List<Permission> results) {
                // Only one permission was asked, so the list holds exactly one entry.
                Permission result = results.get(0);
                if (result.granted) {
                    callback.onGranted(result);
                } else if (result.shouldShowRequestPermissionRationale) {
                    callback.onDenied(result);
                } else {
                    callback.onDeniedPermanently(result);
                }
            }
        });
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Forwards the system's answer; request codes not issued by PermissionManager are ignored
        // there.
        PermissionManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}

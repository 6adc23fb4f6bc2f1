/*
 * Each method passes the asked permissions to PermissionManager and turns its list of outcomes
 * into the shape its callback wants: names split into granted and denied, outcomes grouped in
 * three, or the one outcome of a single permission. The callback runs synchronously when
 * everything is already held, otherwise after the activity forwards the system's answer to
 * PermissionManager.
 */
package com.dratetia.support.permission;

import android.app.Activity;

import com.dratetia.support.permission.callback.ResultCallback;
import com.dratetia.support.permission.callback.SimpleCallback;
import com.dratetia.support.permission.callback.SingleCallback;
import com.dratetia.support.permission.model.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions and reports the answer in the form each callback wants.
 */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, final SimpleCallback callback) {
        PermissionManager.request(activity, permissions, new PermissionManager.Listener() {
            @Override
            public void onResult(List<Permission> results) {
                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();
                for (Permission p : results) {
                    (p.granted ? granted : denied).add(p.name);
                }
                // Both are called on every answer, in this order, even when an array is empty.
                callback.onGranted(granted.toArray(new String[0]));
                callback.onDenied(denied.toArray(new String[0]));
            }
        });
    }

    public static void requestPermissionsWithResult(Activity activity, String[] permissions,
                                                    final ResultCallback callback) {
        PermissionManager.request(activity, permissions, new PermissionManager.Listener() {
            @Override
            public void onResult(List<Permission> results) {
                List<Permission> granted = new ArrayList<>();
                List<Permission> rationale = new ArrayList<>();
                List<Permission> denied = new ArrayList<>();
                // Not granted with a rationale means the user may be asked again; without one the
                // denial counts as permanent.
                for (Permission p : results) {
                    if (p.granted) {
                        granted.add(p);
                    } else if (p.shouldShowRequestPermissionRationale) {
                        rationale.add(p);
                    } else {
                        denied.add(p);
                    }
                }
                // Each group is reported only when non-empty, in the order granted, rationale,
                // denied forever, and onFinish follows every time; e.g. one granted and one
                // permanently denied permission give onGranted, onDeniedForever, onFinish.
                if (!granted.isEmpty()) {
                    callback.onGranted(granted);
                }
                if (!rationale.isEmpty()) {
                    callback.onShowRationale(rationale);
                }
                if (!denied.isEmpty()) {
                    callback.onDeniedForever(denied);
                }
                callback.onFinish();
            }
        });
    }

    public static void requestPermission(Activity activity, String permission, final SingleCallback callback) {
        PermissionManager.request(activity, new String[]{permission}, new PermissionManager.Listener() {
            @Override
            public void onResult(List<Permission> results) {
                // A single permission was asked, so the list holds exactly one outcome.
                Permission result = results.get(0);
                if (result.granted) {
                    callback.onResult(result);
                } else if (result.shouldShowRequestPermissionRationale) {
                    callback.onShowRationale(result);
                } else {
                    callback.onDeniedForever(result);
                }
            }
        });
    }
}

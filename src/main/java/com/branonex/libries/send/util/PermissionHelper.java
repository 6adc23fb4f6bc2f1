/*
 * Requests one runtime permission and reduces the outcome to a single boolean callback, showing a
 * dialog when the user refuses. A grant reports true at once. After a plain denial the user can
 * report false or ask again, which re-enters requestPermission with the same arguments. After a
 * permanent denial both buttons report false, and one also opens the system app-details screen so
 * the permission can be granted by hand. permissionName is used only in the dialog text.
 */
package com.branonex.libries.send.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dratetia.support.permission.PermissionRequester;
import com.dratetia.support.permission.callback.PermissionResultCallback;
import com.dratetia.support.permission.model.PermissionInfo;

public class PermissionHelper {
    @FunctionalInterface
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * The callback may fire only after a dialog choice, possibly after several rounds of asking.
     * The context has to be able to show an AlertDialog and start an Activity.
     */
    public static void requestPermission(final Context context, final String permission, final String permissionName, final PermissionCallback callback) {
        PermissionRequester.request(context, permission, new PermissionResultCallback() {
            @Override
            public void onGranted(PermissionInfo abstractPermission) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onDenied(PermissionInfo abstractPermission) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Not cancelable, so the back key cannot dismiss the dialog and leave the callback
                // without a result.
                builder.setCancelable(false);
                builder.setTitle(String.format("请允许获取%s", permissionName));
                builder.setMessage(String.format("我们需要获取%s,否则您将无法正常使用。", permissionName));
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
                builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks again by calling requestPermission, so this round reports nothing
                        // and the next round delivers the result.
                        requestPermission(context, permission, permissionName, callback);
                    }
                });
                builder.create().show();
            }

            @Override
            public void onDeniedForever(PermissionInfo abstractPermission) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(String.format("请允许获取%s", permissionName));
                builder.setMessage(String.format("由于%s无法获取%s，不能正常运行，请开启权限后再使用。\n设置路径：系统设置->%s->权限", AppLabel.getLabel(context), permissionName, AppLabel.getLabel(context)));
                builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // False is reported before leaving for settings, because this code gets no
                        // notice when the user comes back; callers have to ask again later to see
                        // a grant.
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                });
                builder.create().show();
            }
        });
    }
}

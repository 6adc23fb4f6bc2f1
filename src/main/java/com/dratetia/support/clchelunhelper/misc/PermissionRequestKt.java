/*
 * Requests one runtime permission and reports the outcome through a BooleanCallback, explaining
 * refusals in dialogs. A grant reports true at once. A plain denial shows a dialog: its cancel
 * button reports false, and its retry button calls requestPermission again with the same
 * arguments, so the callback fires only when the cycle ends. A permanent denial shows a dialog in
 * which either button reports false. Its settings button also opens this app's system details page
 * so the user can grant the permission there.
 */
package com.dratetia.support.clchelunhelper.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dratetia.support.permission.PermissionHelper;
import com.dratetia.support.permission.callback.PermissionCallback;
import com.dratetia.support.permission.model.Permission;
import com.branonex.libries.send.util.AppUtils;

public final class PermissionRequestKt {
    /**
     * text is the user-facing name of what the permission gives access to. It is inserted into
     * each dialog's title and message.
     */
    public static final void requestPermission(Context context, String permission, String text, BooleanCallback callback) {
        PermissionHelper.request(context,
                permission,
                new PermissionCallback() {
                    @Override
                    public void onGranted(Permission permission) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onDeniedForever(Permission permission) {
                        // The context must be able to host a dialog, which in practice means an
                        // Activity.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Not cancelable, so the dialog can only be closed through one of its
                        // buttons, and each button with a callback reports false.
                        builder.setCancelable(false);
                        builder.setTitle(String.format("请允许获取%s", text));
                        // The message uses the app name twice: once as the app that lacks access,
                        // and once as the entry to open under system settings.
                        builder.setMessage(String.format("由于%s无法获取%s，不能正常运行，请开启权限后再使用。\n设置路径：系统设置->%s->权限", AppUtils.getAppName(context), text, AppUtils.getAppName(context)));
                        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        });
                        // Reports false before leaving, because any grant made in settings happens
                        // outside this flow and is not observed here.
                        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onResult(false);
                                }

                                // Opens the system details screen for this app, identified by a
                                // "package" URI built from the context's package name.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                context.startActivity(intent);
                            }
                        });
                        builder.create().show();
                    }

                    @Override
                    public void onDenied(Permission perm) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(false);
                        builder.setTitle(String.format("请允许获取%s", text));
                        builder.setMessage(String.format("我们需要获取%s,否则您将无法正常使用。", text));
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        });
                        builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Retries with the same callback, so a further plain denial shows
                                // this dialog again. The loop continues until a grant, a cancel or
                                // a permanent denial.
                                PermissionRequestKt.requestPermission(context, permission, text, callback);
                            }
                        });
                        builder.create().show();
                    }
                });
    }
}

/*
 * Requests one runtime permission through the support permission library and turns each outcome
 * into a dialog or a callback. On a plain denial, the dialog offers a retry that calls
 * requestPermission again, so the flow can repeat until the user grants or gives up. On a
 * permanent denial, the dialog offers to open the app's settings page. Neither dialog can be
 * cancelled, so the user must pick a button. Every button except retry delivers exactly one result
 * to the callback, if one was given.
 */
package cn.branonex.transfer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.dratetia.support.permission.callback.ApiCall;
import com.dratetia.support.permission.model.PermissionResult;

public class PermissionHelper {

    /**
     * Asks for one permission. On denial, a dialog lets the user retry or give up. When the
     * permission is granted, callback, if not null, receives true.
     */
    public static void requestPermission(Context context, String permission, String permissionName, PermissionCallback callback){
        com.dratetia.support.permission.PermissionHelper.applySingle(context,permission,new ApiCall(){

            @Override
            public void onGranted(PermissionResult result) {
                if (callback!=null){
                    callback.onResult(true);
                }
            }

            @Override
            public void onDenied(PermissionResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(String.format("请允许获取%s", permissionName));
                builder.setMessage(String.format("我们需要获取%s,否则您将无法正常使用。", permissionName));
                builder.setNegativeButton("取消", (dialog, which) -> {
                    if (callback!=null){
                        callback.onResult(false);
                    }
                });
                // Retrying asks the system again with the same arguments, and its outcome arrives
                // through the same callback.
                builder.setPositiveButton("去授权",(dialog, which) -> {
                    //这里只是回到本页权限申请
                    requestPermission(context,permission,permissionName,callback);
                });
                builder.create().show();
            }

            @Override
            public void onPermanentlyDenied(PermissionResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(String.format("请允许获取%s", permissionName));
                builder.setMessage(String.format("由于%s无法获取%s，不能正常运行，请开启权限后再使用。\n设置路径：系统设置->%s->权限", PermissionRequester.getAppName(context), permissionName, PermissionRequester.getAppName(context)));
                builder.setNegativeButton("拒绝", (dialog, which) -> {
                    if (callback!=null){
                        callback.onResult(false);
                    }
                });
                // The callback receives false before Settings opens because no grant has happened
                // yet; a grant made later in Settings is not reported through this callback.
                builder.setPositiveButton("去设置",(dialog, which) -> {
                    if (callback!=null){
                        callback.onResult(false);
                    }
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI points the settings screen at this app's own details page.
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivity(intent);
                });
                builder.create().show();
            }
        });
    }

    @FunctionalInterface
    public interface PermissionCallback {
        void onResult(boolean granted);
    }
}

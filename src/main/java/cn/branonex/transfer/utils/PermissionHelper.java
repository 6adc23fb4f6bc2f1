/*
 * Asks for one runtime permission through PermissionManager and reports the outcome to an optional
 * callback as a single boolean. A grant reports true. A denial shows a dialog whose cancel button
 * reports false and whose retry button starts the whole request again. A permanent denial shows a
 * dialog whose two buttons both report false, and one of them also opens the app's settings page.
 * Both dialogs are non-cancelable, so the user must pick a button.
 */
package cn.branonex.transfer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限请求帮助工具
 * 提供权限请求、拒绝处理、永久拒绝处理等功能
 */
public class PermissionHelper {

    /**
     * 权限请求回调接口
     */
    @FunctionalInterface
    public interface PermissionCallback {
        /**
         * 回调方法
         * @param allow true表示权限请求成功，false表示失败
         */
        void callBack(boolean allow);
    }


    /**
     * 请求权限
     * 
     * @param context    Context
     * @param permission 权限名称（如 Manifest.permission.CAMERA）
     * @param permNai    权限中文名称（用于提示用户）
     * @param callback   权限请求结果回调
     */
    public static void requestPermission(Context context, String permission, String permNai, PermissionCallback callback) {
        // On grant the callback, if not null, receives true.
        // context must be able to show an AlertDialog.
        com.dratetia.support.permission.PermissionManager.request(context, permission, new com.dratetia.support.permission.listener.PermissionListener() {
            @Override
            public void onGranted(com.dratetia.support.permission.model.PermissionRequest request) {
                // 权限请求成功，回调true
                if (callback != null) {
                    callback.callBack(true);
                }
            }

            // Each denial builds a new dialog, so after repeated denials and retries the callback
            // hears only the final outcome, not the denials in between.
            @Override
            public void onDenied(com.dratetia.support.permission.model.PermissionRequest request) {
                // 权限被拒绝，显示提示对话框
                AlertDialog.Builder build = new AlertDialog.Builder(context);
                // Non-cancelable, so back presses and outside touches cannot close it without a
                // button deciding the callback result.
                build.setCancelable(false);
                build.setTitle(String.format("请允许获取%s", permNai));
                build.setMessage(String.format("我们需要获取%s,否则您将无法正常使用。", permNai));
                build.setNegativeButton("取消", (dialog, which) -> cancelRequest(callback, dialog, which));
                build.setPositiveButton("去授权", (dialog, which) -> retryRequest(context, permission, permNai, callback, dialog, which));
                build.create().show();
            }

            /**
             * 取消请求
             */
            private void cancelRequest(PermissionCallback callback, DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callBack(false);
                }
            }

            /**
             * 重新请求权限
             */
            private void retryRequest(Context context, String permission, String permNai, PermissionCallback callback, DialogInterface dialog, int which) {
                // Recurses into requestPermission with the same arguments, so a grant after a
                // retry reaches the same callback with true.
                requestPermission(context, permission, permNai, callback);
            }

            @Override
            public void onNeverAskAgain(com.dratetia.support.permission.model.PermissionRequest request) {
                // 权限被永久拒绝，显示设置对话框
                AlertDialog.Builder build = new AlertDialog.Builder(context);
                build.setCancelable(false);
                build.setTitle(String.format("请允许获取%s", permNai));
                // The app name from PermissionHelper2.getAppName fills the first and third
                // placeholders, and the permission label fills the second.
                build.setMessage(String.format("由于%s无法获取%s，不能正常运行，请开启权限后再使用。\n设置路径：系统设置->%s->权限", PermissionHelper2.getAppName(context), permNai, PermissionHelper2.getAppName(context)));
                build.setNegativeButton("拒绝", (dialog, which) -> cancelDenied(callback, dialog, which));
                build.setPositiveButton("去设置", (dialog, which) -> openAppSettings(callback, context, dialog, which));
                build.create().show();
            }

            /**
             * 取消拒绝操作
             */
            private void cancelDenied(PermissionCallback callback, DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.callBack(false);
                }
            }

            /**
             * 打开应用设置页面
             */
            private void openAppSettings(PermissionCallback callback, Context context, DialogInterface dialog, int which) {
                // False is reported before leaving for settings because the grant state is not
                // known at this point. A caller that needs the permission must check again after
                // the user returns.
                if (callback != null) {
                    callback.callBack(false);
                }
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(packageURI);
                context.startActivity(intent);
            }
        });
    }

}

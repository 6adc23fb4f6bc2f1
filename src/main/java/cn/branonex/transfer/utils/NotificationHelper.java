/*
 * Shows a dialog that sends the user to this app's system settings page when notifications are
 * turned off. The checks run in order: notifications enabled, context destroyed, then the
 * RecommendPrefs gate. The prompt is recorded as shown before the dialog appears, so the record is
 * written even if the user ignores or dismisses the dialog.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import cn.branonex.transfer.utils.prefs.RecommendPrefs;
import cn.branonex.transfer.widget.dialog.RecommendTipDialog;

/**
 * 通知帮助类
 * 统一处理通知权限检查和开启引导
 */
public final class NotificationHelper {
    // ==================== 单例模式 ====================
    
    // 单例实例
    public static final NotificationSettingsChecker shared = new NotificationSettingsChecker();

    // ==================== 内部类 ====================
    public static final class NotificationSettingsChecker {
        private NotificationSettingsChecker() {
        }

        // ==================== 权限检查方法 ====================
        
        /**
         * 检查通知权限是否开启
         *
         * @param context Context
         * @return 如果通知权限已开启返回true，否则返回false
         */
        private final boolean areNotificationsEnabled(Context context) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            // Reads the app-level notification switch through NotificationManagerCompat.
            return manager.areNotificationsEnabled();
        }
        
        /**
         * 检查并提示开启通知权限
         *
         * @param context Context
         */
        public final void promptEnableNotifications(Context context) {
            // 如果通知权限已开启，无需提示
            if (areNotificationsEnabled(context)) {
                return;
            }
            
            // 检查是否应该跳过提示
            if (ActivityUtils.isContextDestroyed(context)) {
                // Returning here keeps the dialog from being built on a context that ActivityUtils
                // reports as destroyed.
                return;
            }
            
            // 检查是否应该显示提示弹窗
            if (!RecommendPrefs.shouldShowRecommend(context)) {
                return;
            }
            
            // 记录本次已提示
            RecommendPrefs.markRecommendShown(context);
            
            // 显示提示弹窗
            new RecommendTipDialog(context, new SettingsOpenerCallback(context)).show();
        }

        // ==================== 内部回调类 ====================
        
        final class SettingsOpenerCallback implements RecommendTipDialog.OnOpenListener {
            final Context context;

            @Override
            public final void onOpen() {
                // 打开系统应用设置页面，引导用户开启通知权限
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI built from this app's package name selects this app's own
                // details page in system settings.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }

            /**
             * The context is kept so that onOpen, which runs later from the dialog, can start the
             * settings activity.
             */
            SettingsOpenerCallback(Context context) {
                this.context = context;
            }
        }
    }
}

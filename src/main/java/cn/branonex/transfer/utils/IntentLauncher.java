/*
 * Starts activities while carrying a source id and a source URL in the _from_ and _from_url_
 * extras, reads them back, and can open the browser with that URL. The start and forward methods
 * add FLAG_ACTIVITY_NEW_TASK for an Application context, because starting an activity from a
 * non-activity context needs a new task.
 */
package cn.branonex.transfer.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.StartPageActivity;

/**
 * Intent启动工具类
 * 提供带来源参数的Activity启动功能
 */
public final class IntentLauncher {
    /**
     * 带来源参数启动StartPageActivity
     *
     * @param context Context
     * @param from 来源ID
     * @param fromUrl 来源URL
     */
    public static void startPageWithFrom(Context context, int from, String fromUrl) {
        // 参数校验：Context不能为空
        if (context == null) {
            return;
        }
        
        // 创建Intent并启动StartPageActivity
        Intent intent = new Intent(context, StartPageActivity.class);
        
        // 如果是Application Context，需要添加FLAG_ACTIVITY_NEW_TASK标志
        if (context instanceof Application) {
            // setFlags replaces rather than adds, which is harmless here because the new Intent
            // has no other flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        // 设置来源参数
        intent.putExtra("_from_", from);
        intent.putExtra("_from_url_", fromUrl);
        context.startActivity(intent);
    }

    /**
     * 转发Intent到指定Activity，并传递来源参数
     *
     * @param context Context
     * @param intent 原始Intent（包含来源参数）
     * @param targetActivityClass 目标Activity类
     */
    public static void forwardWithFrom(Context context, Intent intent, Class<? extends Activity> targetActivityClass) {
        // 参数校验：Context和Intent不能为空
        if (context == null || intent == null) {
            return;
        }
        
        // 从原始Intent中提取来源参数
        int from = intent.getIntExtra("_from_", 0);
        String fromUrl = intent.getStringExtra("_from_url_");
        
        // 创建新的Intent并启动目标Activity
        Intent forwardIntent = new Intent(context, targetActivityClass);
        
        // 如果是Application Context，需要添加FLAG_ACTIVITY_NEW_TASK标志
        if (context instanceof Application) {
            forwardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        // 传递来源参数
        forwardIntent.putExtra("_from_", from);
        forwardIntent.putExtra("_from_url_", fromUrl);
        context.startActivity(forwardIntent);
    }

    /**
     * 从Intent中提取URL并打开浏览器Activity
     *
     * @param context Context
     * @param intent 包含来源参数的Intent
     */
    public static void openBrowserFromIntent(Context context, Intent intent) {
        // 参数校验：Context不能为空
        if (context == null) {
            return;
        }
        
        // 从Intent中提取来源和URL参数
        int from = intent.getIntExtra("_from_", 0);
        String fromUrl = intent.getStringExtra("_from_url_");
        
        // 如果来源有效且URL不为空，打开浏览器
        if (from > 0 && !TextUtils.isEmpty(fromUrl)) {
            CommonBrowserActivity.openUrl(context, fromUrl);
        }
    }

    /**
     * 检查Intent是否来自指定来源
     *
     * @param intent 需要检查的Intent
     * @param target 目标来源ID
     * @return 如果Intent来自目标来源返回true，否则返回false
     */
    public static boolean isFrom(Intent intent, int target) {
        // 参数校验：Intent不能为空
        if (intent == null) {
            return false;
        }
        
        // 提取来源参数并比较
        int from = intent.getIntExtra("_from_", 0);
        return from == target;
    }

}

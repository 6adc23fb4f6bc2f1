/*
 * Sends the user to a fixed companion app. If its package is installed, it opens the given deep
 * link, or the app's start activity by explicit component when there is no link. Otherwise it
 * shows a download dialog. Tracking events are recorded for the download info and for the dialog
 * being shown. isPackageInstalled backs this choice by scanning the full list of installed
 * packages.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.CommunityState.AppContextHolder;
import com.dratetia.libraries.clcommunity.router.EventTracker;
import com.dratetia.libraries.clcommunity.widget.dialog.DownDratetiaDialog;

import java.util.ArrayList;
import java.util.List;

public class AppJumpUtils {

    public static final String TARGET_PACKAGE = "cn.branonex.dratetia";
    public static final String TARGET_START_ACTIVITY = "cn.branonex.dratetia.ui.StartPageActivity";

    /**
     * 打开已安装的目标应用，未安装时弹出下载对话框
     *
     * @param activity
     */
    public static void jumpToApp(final Activity activity, String downLoadInfo, String deeplink) {

        if (activity == null) {
            return;
        }

        if (!TextUtils.isEmpty(downLoadInfo)) {
            // Only the first comma-separated field is sent as the event label; for example,
            // "a,b,c" tracks "a".
            String[] fields = downLoadInfo.split(",");
            EventTracker.track(AppContextHolder.getAppContext(), "500_show_download_cl", fields[0]);
        }

        if (isPackageInstalled(activity, TARGET_PACKAGE)) {
            if (TextUtils.isEmpty(deeplink)) {
                //没有deeplink时，默认打开app的启动页。
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(TARGET_PACKAGE, TARGET_START_ACTIVITY));
                activity.startActivity(intent);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                    // resolveActivity checks that some activity handles the URI; when none does,
                    // nothing starts. Exceptions from parsing or starting are swallowed, so the
                    // call can end without any visible effect.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                } catch (Exception ignored) {
                }
            }
        } else {
            DownDratetiaDialog.start(activity, downLoadInfo);
            EventTracker.track(AppContextHolder.getAppContext(), "571_tc_dratetia", "下载示例应用弹窗弹出");

        }
    }

    /**
     * 检查应用是否已安装
     *
     * @param context         上下文
     * @param packageName     包名
     * @return true 已安装 false 未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 asks for basic info on every visible package. The names are copied into a list
        // and matched by exact string equality.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        List<String> installedNames = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String name = packages.get(i).packageName;
                installedNames.add(name);
            }
        }
        return installedNames.contains(packageName);
    }
}

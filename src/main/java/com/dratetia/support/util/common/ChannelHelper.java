package com.dratetia.support.util.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.support.common.device.OpenUdid;

/**
 * The app's distribution channel (manifest meta-data "CHANNEL"), its version, the device id sent
 * with requests and the screen width.
 */
public final class ChannelHelper {

    static final String CHANNEL_KEY = "CHANNEL";
    static final String DEFAULT_CHANNEL = "Unknown";

    private static String channel;

    private ChannelHelper() {
    }

    public static String getChannel(Context context) {
        if (channel == null) {
            String value = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null && meta.get(CHANNEL_KEY) != null) {
                    value = String.valueOf(meta.get(CHANNEL_KEY));
                }
            } catch (Exception ignored) {
                // no meta-data: default channel
            }
            channel = TextUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
        }
        return channel;
    }

    /** The channel together with the package that installed the app, e.g. "Unknown/unknown". */
    public static String getChannelDetail(Context context) {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception ignored) {
            // unknown installer
        }
        return getChannel(context) + "/" + (TextUtils.isEmpty(installer) ? "unknown" : installer);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getAppCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The device id sent as cUDID: the OpenUdid without dashes. */
    public static String getCUDID(Context context) {
        return OpenUdid.getInstance(context).getUuid().toString().replace("-", "");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Tells the media scanner about a new file, so galleries show it. */
    public static void scanFile(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}

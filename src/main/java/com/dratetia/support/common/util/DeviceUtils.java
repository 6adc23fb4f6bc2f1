package com.dratetia.support.common.util;

import android.content.Context;
import android.os.Build;

import com.dratetia.support.util.common.ChannelHelper;

/**
 * Facts about the device and the installed app.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** True when the maker or brand of the device is the given one, ignoring case. */
    public static boolean isBrand(String brand) {
        return brand != null && (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER));
    }

    public static String getVersionName(Context context) {
        return ChannelHelper.getVersionName(context);
    }

    /** The User-Agent the app's requests carry: package/version, Android release and device model. */
    public static String getUserAgent(Context context) {
        String app = context == null ? "app" : context.getPackageName();
        String version = context == null ? "" : getVersionName(context);
        return app + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

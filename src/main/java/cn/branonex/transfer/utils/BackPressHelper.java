/*
 * Device checks based on brand and API level, for code paths that need special handling on some
 * devices.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.os.Build;

import com.dratetia.support.common.util.DeviceUtils;

import java.lang.reflect.Method;

public final class BackPressHelper {

    /**
     * True only for the checked brand on API 22 or lower.
     */
    public static boolean isOppoLegacy() {
        return DeviceUtils.isBrand("OPPO") && Build.VERSION.SDK_INT <= 22;
    }

    // on Samsung devices with API 19-21, initializes ClipboardUIManager via reflection
    public static void initSamsungClipboard(final Context context) {
        if (!DeviceUtils.isBrand("SAMSUNG")) return;
        if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT > 21) return;
        // Runs only for the checked brand on API 19 to 21. getInstance is static, hence the null
        // receiver, and any failure, such as the class not existing, is silently ignored.
        try {
            Class<?> sClass = Class.forName("android.sec.clipboard.ClipboardUIManager");
            Method method = sClass.getDeclaredMethod("getInstance", Context.class);
            method.invoke(null, context);
        } catch (Exception ignored) {
        }
    }

}

/*
 * Device checks by manufacturer and API level. One reports OPPO devices on API 22 or lower. The
 * other, on Samsung devices with API 19 to 21, calls a static getInstance(Context) by reflection
 * on a clipboard class.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.os.Build;

import com.dratetia.support.util.ManufacturerUtils;

import java.lang.reflect.Method;

public final class PushInitializer {

    public static boolean isOppoLegacy() {
        return ManufacturerUtils.isManufacturer("OPPO") && Build.VERSION.SDK_INT <= 22;
    }

    public static void initSamsungClipboard(Context context) {
        if (ManufacturerUtils.isManufacturer("SAMSUNG") && Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 21) {
            try {
                // Any failure to find or invoke the class is ignored, so other devices continue
                // normally.
                Class<?> clazz = Class.forName("android.sec.clipboard.ClipboardUIManager");
                Method method = clazz.getDeclaredMethod("getInstance", Context.class);
                method.invoke(null, context);
            } catch (Exception ignored) {
            }
        }
    }
}

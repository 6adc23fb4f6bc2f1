package com.telnenor.tunion.core.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about the app and device the SDK reports: the device id (mcid) and the app's package.
 */
public class AppConfig {
    private final String mcid;
    private final String packageName;

    public AppConfig(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.mcid = id == null ? "" : id;
        this.packageName = context.getPackageName();
    }

    public String getMcid() {
        return mcid;
    }

    public String getPackageName() {
        return packageName;
    }
}

package com.dratetia.support.core.utils;

import android.content.Context;

/** Whether an optional module is part of this app: its entry class (named by the module) is present. */
public final class ModuleUtils {

    private ModuleUtils() {
    }

    public static boolean isModuleAvailable(Context context, String moduleName) {
        if (moduleName == null) {
            return false;
        }
        try {
            Class.forName(moduleName, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

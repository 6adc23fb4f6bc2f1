// Stand-in of the outside SDK "Alibaba member login" (com.ali.auth.third.core.config): its debug switch.
package com.ali.auth.third.core.config;

public class ConfigManager {
    public static boolean DEBUG = false;

    private ConfigManager() {
    }
}

/*
 * Holds one process-wide environment code in a static field, which is 0 until setEnvironment
 * stores 1 or 2. EventTracker reads it and also logs events when it is 2.
 */
package com.dratetia.module.usedcartrader.utils;

public class EnvironmentConfig {

    private static int environment;

    // Only the codes 0, 1 and 2 are accepted.
    public static void setEnvironment(int environment) {
        if (environment == 0) EnvironmentConfig.environment = 0;
        else if (environment == 2) EnvironmentConfig.environment = 2;
        else if (environment == 1) EnvironmentConfig.environment = 1;
        else throw new IllegalArgumentException("invalid environment code");
    }

    public static int getEnvironment() {
        return environment;
    }
}

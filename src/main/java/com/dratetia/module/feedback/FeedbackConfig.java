/*
 * Global static settings shared by the feedback module, such as logLevel.
 */
package com.dratetia.module.feedback;

public class FeedbackConfig {
    public static String appTag;
    public static int logLevel;
    public static int sampleRate;
    /** The host app's version, given at module start. */
    public static String appVersion;
    /** 0 production, 1 pre-release, 2 test. */
    public static int environment;
    /** Which app hosts the module; picks the help page FeedbackActivity shows. */
    public static int appType;
}

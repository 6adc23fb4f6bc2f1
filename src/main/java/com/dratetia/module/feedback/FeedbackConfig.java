/*
 * Global static settings shared by the feedback module, such as logLevel.
 */
package com.dratetia.module.feedback;

public class FeedbackConfig {
    public static String appTag;
    public static int logLevel;
    public static int sampleRate;
}

package com.dratetia.libraries.clwelfare.stat;

/**
 * Debug switch of the welfare pages: when on, events are logged and Taobao links show their pid
 * before opening.
 */
public class StatsConfig {
    public static boolean debug = false;

    /** The host's goods tab, as AppCourierClient.changeMainTab takes it. */
    public static final String TAB_GOODS = "goods";
}

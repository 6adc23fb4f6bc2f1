package com.dratetia.libraries.clwelfare.stat;

/**
 * Debug switch of the welfare pages: when on, events are logged and Taobao links show their pid
 * before opening.
 */
public class StatsConfig {
    public static boolean debug = false;

    /** The host's goods tab, as AppCourierClient.changeMainTab takes it. */
    public static final String TAB_GOODS = "goods";

    /** The host tab that the welfare badge lights. */
    public static final String tabBadgeId = TAB_GOODS;

    /** Test switch of the trade links' pid, set by the host through the courier server. */
    public static boolean pidDebug = false;
}

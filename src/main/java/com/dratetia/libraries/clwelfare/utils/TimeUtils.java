/*
 * Unix time in whole seconds; the integer division truncates, so 1999 ms gives 1.
 */
package com.dratetia.libraries.clwelfare.utils;

public class TimeUtils {

    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}

/*
 * Reports an outcome to a caller as a success flag plus a message string.
 */
package com.dratetia.module.usedcartrader.callback;

public interface ResultCallback {
    void onResult(boolean result, String msg);
}

/*
 * Single-method callback that delivers a yes-or-no outcome, used here to report permission
 * results.
 */
package com.dratetia.support.clchelunhelper.misc;

@FunctionalInterface
public interface BooleanCallback {
    void onResult(boolean result);
}

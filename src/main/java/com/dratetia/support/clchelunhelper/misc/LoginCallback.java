/*
 * Callback run once login has succeeded, used by the LoginKt helpers.
 */
package com.dratetia.support.clchelunhelper.misc;

public interface LoginCallback {
    void success();
}

package com.dratetia.support.permission.callback;

/**
 * The answer to several permissions as two lists: the names granted, then the names denied (each
 * reported, possibly empty).
 */
public interface SimpleCallback {
    void onGranted(String[] grantedList);

    void onDenied(String[] deniedList);
}

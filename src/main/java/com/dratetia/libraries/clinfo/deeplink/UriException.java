/*
 * Checked exception with an optional message and no other state.
 */
package com.dratetia.libraries.clinfo.deeplink;

public class UriException extends Exception {
    public UriException() {
        super();
    }

    public UriException(String msg) {
        super(msg);
    }
}

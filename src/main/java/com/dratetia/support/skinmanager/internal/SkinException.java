/*
 * Checked exception; SkinInflater builds one to report a null inflater context.
 */
package com.dratetia.support.skinmanager.internal;

public class SkinException extends Exception {

    public SkinException() {
        super();
    }

    public SkinException(String message) {
        super(message);
    }

}

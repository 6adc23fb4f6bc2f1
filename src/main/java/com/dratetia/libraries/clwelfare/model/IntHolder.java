/*
 * Mutable holder for one int that callers read and overwrite in place.
 */
package com.dratetia.libraries.clwelfare.model;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}

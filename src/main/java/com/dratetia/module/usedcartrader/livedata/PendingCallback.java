/*
 * Holds one value for later: store saves it, and dispatch passes it to deliver.
 */
package com.dratetia.module.usedcartrader.livedata;

public abstract class PendingCallback<T> {
    private T value;

    public abstract void deliver(T t);

    public final void store(T t) {
        this.value = t;
    }

    public final void dispatch() {
        deliver(this.value);
    }
}

/*
 * Two-outcome callback that receives either a typed result or the Throwable that stopped it.
 */
package com.dratetia.libraries.clinfo.base;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFailure(Throwable throwable);
}

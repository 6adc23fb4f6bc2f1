/*
 * Adapts a Kotlin function to a LiveData observer that passes each non-null value to the function.
 * Null emissions are dropped, so the function never receives null.
 */
package com.dratetia.module.usedcartrader.livedata;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

import android.arch.lifecycle.Observer;

public final class CallbackObserver<T> implements Observer<T> {
    private final Function1<T, Unit> callback;

    public CallbackObserver(Function1<? super T, Unit> callback) {
        Intrinsics.checkParameterIsNotNull((Object) callback, "callback");
        this.callback = (Function1<T, Unit>) callback;
    }

    @Override
    public void onChanged(T t) {
        if (t != null) {
            this.callback.invoke(t);
        }
    }
}

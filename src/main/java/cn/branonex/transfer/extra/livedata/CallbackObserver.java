/*
 * Adapts a one-argument callback to a lifecycle Observer; the callback is checked for null with its
 * name, then stored.
 */
package cn.branonex.transfer.extra.livedata;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.arch.lifecycle.Observer;

/**
 * 只把非空的值交给回调
 */
public final class CallbackObserver<T> implements Observer<T> {
    private final Function1<T, Unit> callback;

    public CallbackObserver(Function1<? super T, Unit> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // The unchecked cast holds because a callback that accepts any supertype of T can accept a
        // T.
        this.callback = (Function1<T, Unit>) callback;
    }

    @Override
    public void onChanged(T t) {
        if (t != null) {
            this.callback.invoke(t);
        }
    }
}

/*
 * Adapts a Kotlin one-argument function into a LiveData Observer that forwards only non-null
 * values, so the callback is never invoked with null.
 */
package cn.branonex.baojia.net.livedata;

import android.arch.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackObserver<T> implements Observer<T> {

    private final Function1<T, Unit> callback;

    public CallbackObserver(Function1<? super T, Unit> callback) {
        this.callback = (Function1<T, Unit>) callback;
    }

    @Override
    public void onChanged(T t) {
        if (t != null) {
            callback.invoke(t);
        }
    }
}

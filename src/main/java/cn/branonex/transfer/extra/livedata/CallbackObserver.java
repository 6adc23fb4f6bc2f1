/*
 * Adapts a one-argument callback to a lifecycle Observer; the callback is handed with its name to
 * O0000Oo.O00000Oo, then stored.
 */
package cn.branonex.transfer.extra.livedata;

import O000000o.O000OO0o;
import O000000o.O00000oO.O000000o.O00000Oo_2;
import O000000o.O00000oO.O00000Oo.O0000Oo;

import android.arch.lifecycle.Observer;

/**
 * 只把非空的值交给回调
 */
public final class CallbackObserver<T> implements Observer<T> {
    private final O00000Oo_2<T, O000OO0o> callback;

    public CallbackObserver(O00000Oo_2<? super T, O000OO0o> callback) {
        O0000Oo.O00000Oo(callback, "callback");
        // The unchecked cast holds because a callback that accepts any supertype of T can accept a
        // T.
        this.callback = (O00000Oo_2<T, O000OO0o>) callback;
    }

    @Override
    public void onChanged(T t) {
        if (t != null) {
            this.callback.O000000o(t);
        }
    }
}

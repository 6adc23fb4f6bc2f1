package com.dratetia.module.usedcartrader.livedata;

import O000000o.O000OO0o;
import O000000o.O00000oO.O00000Oo.O0000Oo;
import O000000o.O00000oO.O000000o.O00000Oo_2;

import android.arch.lifecycle.Observer;

public final class CallbackObserver<T> implements Observer<T> {
    private final O00000Oo_2<T, O000OO0o> callback;

    /**
     * The parameter accepts callbacks that take a supertype of T, so it is stored under the
     * narrower type.
     */
    public CallbackObserver(O00000Oo_2<? super T, O000OO0o> function1) {
        O0000Oo.O00000Oo((Object) function1, "callback");
        this.callback = (O00000Oo_2<T, O000OO0o>) function1;
    }

    /**
     * Null values are dropped here, so the callback only ever receives non-null values.
     */
    @Override
    public void onChanged(T t) {
        if (t != null) {
            this.callback.O000000o(t);
        }
    }
}

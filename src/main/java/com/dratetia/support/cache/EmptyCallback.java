package com.dratetia.support.cache;

import O00000Oo.O00oOooO;

/**
 * 空请求回调
 */

public class EmptyCallback<T> implements O00000Oo.O00000o<T> {
    /**
     * Ignores both outcomes. Used when the caller passes a null callback.
     */
    @Override
    public void onResponse(O00000Oo.O00000Oo_2<T> call, O00oOooO<T> response) {

    }

    @Override
    public void onFailure(O00000Oo.O00000Oo_2<T> call, Throwable t) {

    }
}

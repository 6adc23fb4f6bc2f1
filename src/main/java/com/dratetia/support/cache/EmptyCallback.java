/*
 * Retrofit callback whose two methods ignore every result; CacheCall substitutes it when given a
 * null callback.
 */
package com.dratetia.support.cache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 空请求回调
 */

public class EmptyCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {

    }
}

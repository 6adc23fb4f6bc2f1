/*
 * LiveData that runs one Retrofit call and publishes its outcome as a Resource holding the body
 * and a Result. If fetchOnActive is set, the call is enqueued when an observer becomes active.
 * Retrofit then calls back onResponse or onFailure, and both publish with setValue. A call is
 * enqueued at most once, because fetch skips a call that is already executed or canceled.
 */
package com.dratetia.module.usedcartrader.livedata;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.arch.lifecycle.MutableLiveData;

import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.state.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NetworkLiveData<T> extends MutableLiveData<Resource<T, Result>> implements Callback<T> {
    private Call<T> call;
    private final boolean fetchOnActive;

    @Override
    protected void onActive() {
        if (this.fetchOnActive) {
            fetch();
        }
    }

    @Override
    protected void onInactive() {
        // Cancelling is skipped while any observer, active or not, is still registered.
        if (!hasObservers()) {
            cancel();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        setValue(new Resource(null, new Result.Failure(t)));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A missing response or a null body yields Resource(null, Empty). Retrofit gives a null
        // body for unsuccessful HTTP responses, so those also become Empty rather than Failure.
        // Any other response publishes its body with Idle.
        setValue((response != null ? response.body() : null) == null ? new Resource<>(null, Result.Empty.INSTANCE) : new Resource<>(response.body(), Result.Idle.INSTANCE));
    }

    private final NetworkLiveData<T> fetch() {
        Call<T> call = this.call;
        if (!(call == null || call.isExecuted() || call.isCanceled())) {
            call.enqueue(this);
        }
        return this;
    }

    private final void cancel() {
        Call<T> call = this.call;
        if (!(call == null || call.isExecuted() || call.isCanceled())) {
            call.cancel();
        }
    }

    public NetworkLiveData(Call<T> call, boolean fetchOnActive) {
        this.call = call;
        this.fetchOnActive = fetchOnActive;
    }

    public NetworkLiveData() {
        // Mask 3 sets both default bits, so the call is null and fetchOnActive is false, and fetch
        // and cancel then do nothing.
        this(null, false, 3, null);
    }

    public NetworkLiveData(Call call, boolean fetchOnActive, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? (Call) null : call, (mask & 2) != 0 ? false : fetchOnActive);
    }
}

/*
 * Wraps one asynchronous call as LiveData of Resource values. When the data becomes active and
 * refreshing is on, the call is enqueued with this object as its listener. When the last observer
 * leaves, the call is cancelled. A response with a body publishes that body with Result.Idle, an
 * empty response publishes Result.Complete, and a failure publishes Result.Error holding the
 * throwable.
 */
package cn.branonex.transfer.extra.livedata;

import android.arch.lifecycle.LiveData;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.branonex.transfer.base2.Resource;

import cn.branonex.transfer.base2.Result;

public final class RetrofitLiveData<T> extends LiveData<Resource<T, Result>> implements Callback<T> {

    public RetrofitLiveData() {
        this(null, false, 3, null);
    }

    private Call<T> call;
    private final boolean refreshOnActive;

    public RetrofitLiveData(Call call, boolean refresh, int mask, DefaultConstructorMarker marker) {
        // Bits in mask replace arguments with defaults: bit 1 forces a null call and bit 2 forces
        // refresh off. The no-argument constructor passes 3, so it ends with no call and no
        // refresh. The marker argument is never read.
        this((mask & 1) != 0 ? (Call) null : call, (mask & 2) != 0 ? false : refresh);
    }

    public RetrofitLiveData(Call<T> call, boolean refresh) {
        this.call = call;
        this.refreshOnActive = refresh;
    }

    @Override
    protected void onActive() {
        boolean refresh = this.refreshOnActive;
        if (refresh) {
            enqueueCall();
        }
    }

    @Override
    protected void onInactive() {
        boolean hasObservers = hasObservers();
        if (!hasObservers) {
            cancelCall();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable th) {
        setValue(new Resource(null, new Result.Error(th)));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // An HTTP error status ends as Error. A null response and a successful response whose
        // body() is null both end as Complete with no data; otherwise the body becomes the data.
        if (response != null && !response.isSuccessful()) {
            setValue(new Resource(null, new Result.Error(new IOException("HTTP " + response.code()))));
            return;
        }
        setValue((response != null ? response.body() : null) == null ? new Resource(null, Result.Complete.INSTANCE) : new Resource(response.body(), Result.Idle.INSTANCE));
    }

    public final RetrofitLiveData<T> enqueueCall() {
        Call<T> currentCall = this.call;
        // The call is skipped when it is null, already executed or cancelled; cancelCall applies
        // the same guard before calling cancel().
        if (!(currentCall == null || currentCall.isExecuted() || currentCall.isCanceled())) {
            currentCall.enqueue(this);
        }
        return this;
    }

    public final void cancelCall() {
        Call<T> currentCall = this.call;
        if (!(currentCall == null || currentCall.isExecuted() || currentCall.isCanceled())) {
            currentCall.cancel();
        }
    }
}

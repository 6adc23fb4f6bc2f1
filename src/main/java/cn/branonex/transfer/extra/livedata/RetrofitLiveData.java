/*
 * Wraps one asynchronous call as LiveData of Resource values. When the data becomes active and
 * refreshing is on, the call is enqueued with this object as its listener. When the last observer
 * leaves, the call is cancelled. A response with a body publishes that body with Result.Idle, an
 * empty response publishes Result.Complete, and a failure publishes Result.Error holding the
 * throwable.
 */
package cn.branonex.transfer.extra.livedata;

import O000000o.O00000oO.O00000Oo.O0000O0o;

import O00000Oo.O00000o;

import O00000Oo.O00000Oo_2;

import android.arch.lifecycle.O00oOooO;

import cn.branonex.transfer.base2.Resource;

import cn.branonex.transfer.base2.Result;

public final class RetrofitLiveData<T> extends O00oOooO<Resource<T, Result>> implements O00000o<T> {

    public RetrofitLiveData() {
        this(null, false, 3, null);
    }

    private O00000Oo_2<T> call;
    private final boolean refreshOnActive;

    public RetrofitLiveData(O00000Oo_2 call, boolean refresh, int mask, O0000O0o marker) {
        // Bits in mask replace arguments with defaults: bit 1 forces a null call and bit 2 forces
        // refresh off. The no-argument constructor passes 3, so it ends with no call and no
        // refresh. The marker argument is never read.
        this((mask & 1) != 0 ? (O00000Oo_2) null : call, (mask & 2) != 0 ? false : refresh);
    }

    public RetrofitLiveData(O00000Oo_2<T> call, boolean refresh) {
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
    public void onFailure(O00000Oo_2<T> call, Throwable th) {
        setValue(new Resource(null, new Result.Error(th)));
    }

    @Override
    public void onResponse(O00000Oo_2<T> call, O00000Oo.O00oOooO<T> response) {
        // A null response and a response whose O00000Oo() returns null both end as Complete with
        // no data; otherwise the value from O00000Oo() becomes the data.
        setValue((response != null ? response.O00000Oo() : null) == null ? new Resource(null, Result.Complete.INSTANCE) : new Resource(response.O00000Oo(), Result.Idle.INSTANCE));
    }

    public final RetrofitLiveData<T> enqueueCall() {
        O00000Oo_2<T> currentCall = this.call;
        // The call is skipped when it is null or when either its O00000o() or O000000o() check
        // returns true; cancelCall applies the same guard before calling O00000o0().
        if (!(currentCall == null || currentCall.O00000o() || currentCall.O000000o())) {
            currentCall.O000000o(this);
        }
        return this;
    }

    public final void cancelCall() {
        O00000Oo_2<T> currentCall = this.call;
        if (!(currentCall == null || currentCall.O00000o() || currentCall.O000000o())) {
            currentCall.O00000o0();
        }
    }
}

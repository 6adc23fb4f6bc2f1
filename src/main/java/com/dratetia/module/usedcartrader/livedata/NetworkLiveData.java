package com.dratetia.module.usedcartrader.livedata;

import O000000o.O00000oO.O00000Oo.O0000O0o;

import android.arch.lifecycle.MutableLiveData;

import com.dratetia.module.usedcartrader.model.Resource;
import com.dratetia.module.usedcartrader.state.Result;

import O00000Oo.O00000Oo_2;
import O00000Oo.O00000o;
import O00000Oo.O00oOooO;

public final class NetworkLiveData<T> extends MutableLiveData<Resource<T, Result>> implements O00000o<T> {
    private O00000Oo_2<T> call;
    private final boolean fetchOnActive;

    @Override
    protected void onActive() {
        if (this.fetchOnActive) {
            fetch();
        }
    }

    /**
     * The pending call is cancelled only once the last observer is gone.
     */
    @Override
    protected void onInactive() {
        if (!hasObservers()) {
            cancel();
        }
    }

    @Override
    public void onFailure(O00000Oo_2<T> call2, Throwable th) {
        setValue(new Resource(null, new Result.Failure(th)));
    }

    /**
     * A null response or a null payload gives Empty with no data. Otherwise the payload is
     * published together with Idle.
     */
    @Override
    public void onResponse(O00000Oo_2<T> call2, O00oOooO<T> response2) {
        setValue((response2 != null ? response2.O00000Oo() : null) == null ? new Resource<>(null, Result.Empty.INSTANCE) : new Resource<>(response2.O00000Oo(), Result.Idle.INSTANCE));
    }

    /**
     * This does nothing when no call was given or when either status check on the call returns
     * true.
     */
    private final NetworkLiveData<T> fetch() {
        O00000Oo_2<T> call2 = this.call;
        if (!(call2 == null || call2.O00000o() || call2.O000000o())) {
            call2.O000000o(this);
        }
        return this;
    }

    private final void cancel() {
        O00000Oo_2<T> call2 = this.call;
        if (!(call2 == null || call2.O00000o() || call2.O000000o())) {
            call2.O00000o0();
        }
    }

    public NetworkLiveData(O00000Oo_2<T> call2, boolean z) {
        this.call = call2;
        this.fetchOnActive = z;
    }

    /**
     * Mask 3 sets both bits, so this gives a null call with fetchOnActive false.
     */
    public NetworkLiveData() {
        this(null, false, 3, null);
    }

    public NetworkLiveData(O00000Oo_2 call2, boolean z, int i, O0000O0o defaultConstructorMarker) {
        this((i & 1) != 0 ? (O00000Oo_2) null : call2, (i & 2) != 0 ? false : z);
    }
}

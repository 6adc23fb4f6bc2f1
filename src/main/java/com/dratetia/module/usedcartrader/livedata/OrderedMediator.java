package com.dratetia.module.usedcartrader.livedata;

import kotlin.jvm.internal.Intrinsics;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

public final class OrderedMediator<T> extends MediatorLiveData<T> {
    private int capacity;
    private final OrderedDispatcher buffer;

    public OrderedMediator(int i) {
        this.capacity = i;
        this.buffer = new OrderedDispatcher(this.capacity);
    }

    public static final OrderedDispatcher getBuffer$usedcartrader_debug(OrderedMediator orderedMediator) {
        return orderedMediator.buffer;
    }

    /**
     * Each source is tagged with index i. All its emissions go through the shared dispatcher, so a
     * round ends after capacity emissions in total across all sources.
     */
    public final <S> void observeOrdered(final int i, LiveData<S> liveData, final PendingCallback<S> pendingCallback) {
        Intrinsics.checkParameterIsNotNull((Object) liveData, "liveData");
        Intrinsics.checkParameterIsNotNull((Object) pendingCallback, "callBack");
        addSource(liveData, new Observer<S>() {
            @Override
            public final void onChanged(S s) {
                OrderedMediator.getBuffer$usedcartrader_debug(OrderedMediator.this).submit(i, s, pendingCallback);
            }
        });
    }
}

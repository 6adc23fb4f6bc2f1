package com.dratetia.module.usedcartrader.livedata;

import kotlin.jvm.internal.Intrinsics;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

public final class OrderedMediator<T> extends MediatorLiveData<T> {
    private int capacity;
    private final OrderedDispatcher buffer;

    public OrderedMediator(int capacity) {
        this.capacity = capacity;
        this.buffer = new OrderedDispatcher(this.capacity);
    }

    public static final OrderedDispatcher getBuffer$usedcartrader_debug(OrderedMediator orderedMediator) {
        return orderedMediator.buffer;
    }

    /**
     * Each source is tagged with its index. All its emissions go through the shared dispatcher, so a
     * round ends after capacity emissions in total across all sources.
     */
    public final <S> void observeOrdered(final int index, LiveData<S> liveData, final PendingCallback<S> callback) {
        Intrinsics.checkParameterIsNotNull(liveData, "liveData");
        Intrinsics.checkParameterIsNotNull(callback, "callBack");
        addSource(liveData, new Observer<S>() {
            @Override
            public final void onChanged(S value) {
                OrderedMediator.getBuffer$usedcartrader_debug(OrderedMediator.this).submit(index, value, callback);
            }
        });
    }
}

package com.dratetia.module.usedcartrader.livedata;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Delivers indexed values in ascending index order, holding back values that arrive early.
 */
public final class OrderedDispatcher {
    private final int capacity;
    private int count;
    private int lastDispatched;
    private final HashMap<Integer, PendingCallback<?>> pending;

    /**
     * Indices start at 0. Example with capacity 3: submit(1) is parked; submit(0) delivers 0 and
     * then drains 1; submit(2) delivers 2, after which the count reaches 3 and a new round begins.
     */
    public final <S> void submit(int i, S s, PendingCallback<S> pendingCallback) {
        Intrinsics.checkParameterIsNotNull((Object) pendingCallback, "callBack");
        if (i == this.lastDispatched + 1) {
            pendingCallback.deliver(s);
            this.lastDispatched = i;
        } else {
            park(i, s, pendingCallback);
        }
        // Draining only starts after index 0 has been delivered.
        if (this.lastDispatched != -1 && this.lastDispatched < this.count) {
            drain();
        }
        // Every submission counts toward the round, including parked ones.
        advance();
    }

    private final void drain() {
        if (!this.pending.isEmpty()) {
            int i = this.lastDispatched + 1;
            int i2 = this.count + 1;
            for (; i < i2 && dispatch(i); i++) {
                this.lastDispatched = i;
            }
        }
    }

    private final <S> void park(int i, S s, PendingCallback<S> pendingCallback) {
        pendingCallback.store(s);
        this.pending.put(Integer.valueOf(i), pendingCallback);
    }

    private final boolean dispatch(int i) {
        PendingCallback pendingCallback = (PendingCallback) this.pending.get(Integer.valueOf(i));
        if (pendingCallback != null) {
            pendingCallback.dispatch();
            this.pending.remove(Integer.valueOf(i));
            return true;
        }
        return false;
    }

    // Once a full round of values has been seen, start over.
    private final void advance() {
        this.count++;
        if (this.count >= this.capacity) {
            this.pending.clear();
            this.count = 0;
            this.lastDispatched = -1;
        }
    }

    public OrderedDispatcher(int i) {
        this.capacity = i;
        this.pending = new HashMap<>();
        this.lastDispatched = -1;
    }
}

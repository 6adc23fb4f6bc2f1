/*
 * Delivers values tagged with indices 0, 1, 2 and so on in ascending order. A value whose index is
 * next is delivered at once. Any other value is parked with its callback in pending until the gap
 * before it closes. Each submit counts toward a round of capacity submissions, after which all
 * state resets.
 */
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

    public final <S> void submit(int index, S value, PendingCallback<S> callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callBack");
        if (index == this.lastDispatched + 1) {
            callback.deliver(value);
            this.lastDispatched = index;
        } else {
            park(index, value, callback);
        }
        // With capacity 3, submit(1) parks its value, submit(0) delivers 0 and then drain delivers
        // 1, and submit(2) delivers 2 as the round's third submit, which triggers the reset.
        if (this.lastDispatched != -1 && this.lastDispatched < this.count) {
            drain();
        }
        advance();
    }

    private final void drain() {
        if (!this.pending.isEmpty()) {
            int i = this.lastDispatched + 1;
            // Only indices up to count are scanned, and the loop stops at the first index with
            // nothing parked.
            int end = this.count + 1;
            for (; i < end && dispatch(i); i++) {
                this.lastDispatched = i;
            }
        }
    }

    private final <S> void park(int index, S value, PendingCallback<S> callback) {
        callback.store(value);
        // A second value for the same index replaces the one already parked.
        this.pending.put(Integer.valueOf(index), callback);
    }

    private final boolean dispatch(int index) {
        PendingCallback callback = this.pending.get(Integer.valueOf(index));
        if (callback != null) {
            callback.dispatch();
            this.pending.remove(Integer.valueOf(index));
            return true;
        }
        return false;
    }

    // Once a full round of values has been seen, start over.
    private final void advance() {
        this.count++;
        if (this.count >= this.capacity) {
            // Values still parked at the reset are discarded without being delivered.
            this.pending.clear();
            this.count = 0;
            this.lastDispatched = -1;
        }
    }

    public OrderedDispatcher(int capacity) {
        this.capacity = capacity;
        this.pending = new HashMap<>();
        this.lastDispatched = -1;
    }
}

/*
 * Outcome of a data request. Idle, Loading and Empty are shared singletons, and Failure carries an
 * optional error. toListState translates an outcome into a ListState.
 */
package com.dratetia.module.usedcartrader.state;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Result {
    private Result() {
    }

    /**
     * Idle maps to the Refreshing singleton. Empty, Loading and Failure each map to a new
     * Searching with a null query, so a Failure's error is not passed on. Any other subclass
     * throws NoWhenBranchMatchedException.
     */
    public final ListState toListState() {
        // None of these classes override equals, so areEqual here compares by identity against the
        // singletons.
        if (Intrinsics.areEqual(this, Idle.INSTANCE)) {
            return ListState.Refreshing.INSTANCE;
        }
        if (!(Intrinsics.areEqual(this, Empty.INSTANCE) || Intrinsics.areEqual(this, Loading.INSTANCE))) {
            if (this instanceof Failure) {
                return new ListState.Searching(null, 1, null);
            }
            throw new NoWhenBranchMatchedException();
        }
        return new ListState.Searching(null, 1, null);
    }

    public static final class Idle extends Result {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super();
        }
    }

    public static final class Loading extends Result {
        public static final Loading INSTANCE = new Loading();

        private Loading() {
            super();
        }
    }

    public static final class Failure extends Result {
        private final Throwable error;

        public final Throwable getError() {
            return this.error;
        }

        public Failure(Throwable error) {
            super();
            this.error = error;
        }

        /**
         * When bit 1 of mask is set, the passed error is ignored and null is used.
         */
        public Failure(Throwable error, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : error);
        }

        public Failure() {
            this(null, 1, null);
        }
    }

    public static final class Empty extends Result {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
            super();
        }
    }

    public Result(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }
}

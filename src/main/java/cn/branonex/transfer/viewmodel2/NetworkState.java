/*
 * Set of request states: Loading, Success and Done are shared singleton instances, while Failed is
 * created per failure and carries an optional error.
 */
package cn.branonex.transfer.viewmodel2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class NetworkState {

    private NetworkState() {
    }

    public NetworkState(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Loading extends NetworkState {
        public static final NetworkState.Loading INSTANCE = new NetworkState.Loading();
        private Loading() {
        }
    }

    public static final class Success extends NetworkState {
        public static final NetworkState.Success INSTANCE = new NetworkState.Success();
        private Success() {
        }
    }

    public static final class Failed extends NetworkState {
        private final Throwable error;

        public Failed(Throwable error) {
            this.error = error;
        }

        /**
         * Bit 1 of mask replaces the given error with null; e.g. mask 1 yields a Failed with no
         * error, whatever error is passed.
         */
        public Failed(Throwable error, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? (Throwable) null : error);
        }

        /**
         * A failure without a cause, so getError returns null.
         */
        public Failed() {
            this((Throwable) null);
        }

        public final Throwable getError() {
            return this.error;
        }
    }

    public static final class Done extends NetworkState {
        public static final NetworkState.Done INSTANCE = new NetworkState.Done();
        private Done() {
        }
    }
}

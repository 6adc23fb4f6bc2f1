/*
 * Models the states a screen can show: two shared singletons for loading and empty, a failure
 * state holding a message and a throwable, and a success state holding a string. Each subclass
 * reaches the base class through the public marker constructor by passing null, because the
 * no-argument constructor is private.
 */
package cn.branonex.transfer.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * UI状态
 */
public abstract class UiState {
    private UiState() {
    }

    /**
     * Null is enough for the marker, because the argument only selects this overload and is never
     * read.
     */
    public UiState(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * 加载中
     */
    public static final class Loading extends UiState {
        /**
         * This is the only instance, since the constructor is private, so this state can be
         * compared by reference.
         */
        public final static Loading INSTANCE = new Loading();

        private Loading(){
            super(null);
        }
    }

    /**
     * 空数据
     */
    public static final class Empty extends UiState {
        public final static Empty INSTANCE = new Empty();
        
        private Empty(){
            super(null);
        }
    }

    /**
     * 加载失败时
     */
    public static final class Failure extends UiState {
        private final String errmsg;
        private final Throwable errThrowable;

        public Failure(String errmsg, Throwable errThrowable) {
            super(null);
            this.errmsg = errmsg;
            this.errThrowable = errThrowable;
        }

        // Kotlin default-argument constructor: masked parameters become null
        public Failure(String errmsg, Throwable errThrowable, int mask, DefaultConstructorMarker marker) {
            // Bit 1 drops the message and bit 2 drops the throwable; for example, mask 2 keeps
            // errmsg but sets errThrowable to null.
            this((mask & 1) != 0 ? null : errmsg, (mask & 2) != 0 ? null : errThrowable);
        }

        public Failure(){
            // Mask 3 sets both bits, so this state holds a null message and a null throwable.
            this(null, null, 3, null);
        }

        public final String getMessage() {
            return errmsg;
        }
    }

    /**
     * 加载成功时
     */
    public static final class Success extends UiState {
        private final String value;

        public Success(String value) {
            super(null);
            this.value = value;
        }

        // Kotlin default-argument constructor: a masked value becomes null
        public Success(String value, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : value);
        }

        public Success() {
            // Mask 1 forces value to null, so the null argument passed here is ignored anyway.
            this(null, 1, null);
        }
    }
}

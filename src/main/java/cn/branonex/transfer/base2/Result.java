/*
 * The private constructor means that only the nested classes can extend Result. Loading, Idle and
 * Complete each expose one shared INSTANCE, so they can be compared by identity; Error carries a
 * Throwable that may be null.
 */
package cn.branonex.transfer.base2;

/**
 * 请求状态：出错、加载中、空闲、完成。
 */
public abstract class Result {

    private Result() {
    }

    public static final class Error extends Result {

        private final Throwable error;

        public Error(Throwable error) {
            this.error = error;
        }

        public Error() {
            // After this constructor, getError returns null, so callers must allow for a missing
            // cause.
            this(null);
        }

        public final Throwable getError() {
            return error;
        }
    }

    public static final class Loading extends Result {

        public static final Loading INSTANCE = new Loading();

        private Loading() {
        }
    }

    public static final class Idle extends Result {

        public static final Idle INSTANCE = new Idle();

        private Idle() {
        }
    }

    public static final class Complete extends Result {

        public static final Complete INSTANCE = new Complete();

        private Complete() {
        }
    }

}

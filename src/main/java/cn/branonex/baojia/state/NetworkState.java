/*
 * Closed set of request outcomes: the private constructor lets only the nested Success, Error and
 * Empty extend it. Success and Empty are single shared INSTANCEs, while each Error carries its
 * Throwable, which is null after the no-argument constructor.
 */
package cn.branonex.baojia.state;

public abstract class NetworkState {
    private NetworkState() {
    }

    // 表示成功
    public static final class Success extends NetworkState {
        public static final Success INSTANCE = new Success();

        private Success() {
        }


    }

    // 表示失败。
    public static final class Error extends NetworkState {

        private final Throwable error;

        public Error(Throwable error) {
            this.error = error;
        }

        public Error() {
            this(null);
        }

        public final Throwable getError() {
            return this.error;
        }
    }

    // 表示没有数据
    public static final class Empty extends NetworkState {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}

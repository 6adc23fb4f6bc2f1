/*
 * Immutable holder; CallLiveData fills data only for Success and leaves it null for Empty and
 * Error.
 */
package cn.branonex.baojia.state;

/**
 * <p> 数据与其状态。
 */
public final class Resource<T, S> {

    private final T data;
    private final S state;

    public Resource(T data, S state) {
        this.data = data;
        this.state = state;
    }

    public final T getData() {
        return data;
    }

    public final S getState() {
        return state;
    }
}

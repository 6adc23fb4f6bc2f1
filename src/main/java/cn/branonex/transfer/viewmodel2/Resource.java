/*
 * Holds a value and its state in final fields, both set once, possibly null, and returned as
 * stored.
 */
package cn.branonex.transfer.viewmodel2;

/**
 * 定义一个类包装一个类型的值和它的加载状态。
 */
public final class Resource<T, S> {

    private final T data;

    private final S state;

    public Resource(T data, S state) {
        this.data = data;
        this.state = state;
    }

    public final T getData() {
        return this.data;
    }

    public final S getState() {
        return this.state;
    }
}

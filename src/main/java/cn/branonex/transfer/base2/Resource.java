package cn.branonex.transfer.base2;

/**
 * <pre>
 *     A generic class that holds a value with its loading status.
 *     @param <T>
 * </pre>
 */
public final class Resource<T, NetworkState> {

    private final T data;

    private final NetworkState state;

    /**
     * NetworkState is a type parameter, not a concrete class, so any state type fits; both values
     * may be null.
     */
    public Resource(T data, NetworkState state) {
        this.data = data;
        this.state = state;
    }

    public final T getData() {
        return data;
    }

    public final NetworkState getState() {
        return state;
    }

}

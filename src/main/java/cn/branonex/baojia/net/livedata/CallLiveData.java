/*
 * Acts as its own Retrofit callback: enqueue hands this object to the call, and onResponse or
 * onFailure turns the outcome into a Resource whose state is Success, Empty or Error. With
 * autoRefresh set, it tries to enqueue again every time it becomes active.
 */
package cn.branonex.baojia.net.livedata;

import android.arch.lifecycle.MutableLiveData;

import cn.branonex.baojia.state.NetworkState;
import cn.branonex.baojia.state.Resource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p> 把 Call 包装成 LiveData，结果以 Resource 表示；没有观察者时取消请求。
 */
public final class CallLiveData<T> extends MutableLiveData<Resource<T, NetworkState>>
        implements Callback<T> {

    private Call<T> call;
    private final boolean autoRefresh;

    public CallLiveData(Call<T> call, boolean autoRefresh) {
        super();
        this.call = call;
        this.autoRefresh = autoRefresh;
    }

    @Override
    protected void onActive() {
        if (autoRefresh) {
            enqueue();
        }
    }

    @Override
    protected void onInactive() {
        // onInactive runs when the active observer count drops to zero; the request is cancelled
        // only if no observers remain registered at all.
        if (!hasObservers()) {
            cancel();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        setValue(new Resource<T, NetworkState>(null, new NetworkState.Error(e)));
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Resource<T, NetworkState> value;
        // An HTTP error status gives Error; otherwise a null response or a null body both give
        // Empty with null data, so observers can tell "no data" apart from Error.
        if (response != null && !response.isSuccessful()) {
            value = new Resource<T, NetworkState>(null,
                    new NetworkState.Error(new Exception("HTTP " + response.code())));
        } else if ((response != null ? response.body() : null) == null) {
            value = new Resource<T, NetworkState>(null, NetworkState.Empty.INSTANCE);
        } else {
            value = new Resource<>(response.body(), NetworkState.Success.INSTANCE);
        }
        setValue(value);
    }

    public final CallLiveData<T> enqueue() {
        // The call is enqueued only when it exists and it is neither executed nor cancelled.
        // Otherwise nothing happens, and this is still returned for chaining.
        if (call != null && !call.isExecuted() && !call.isCanceled()) {
            call.enqueue(this);
        }
        return this;
    }

    public final void cancel() {
        if (call != null && !call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Built with a null call, so enqueue and cancel do nothing and no value is ever set.
     */
    public CallLiveData() {
        this(null, false);
    }
}

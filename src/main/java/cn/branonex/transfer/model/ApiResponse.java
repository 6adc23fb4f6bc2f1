package cn.branonex.transfer.model;

/**
 * A server answer that carries its payload in "data": {"code": 1, "msg": "", "data": {...}}.
 */
public class ApiResponse<T> extends ApiResponseBase {

    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

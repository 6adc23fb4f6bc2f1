package com.dratetia.libraries.clwelfare.data;

/**
 * Common answer of the welfare APIs: a result code (0 = success), a message and the payload in data.
 */
public class BaseResponse<T> {

    public int code;

    public String msg;

    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

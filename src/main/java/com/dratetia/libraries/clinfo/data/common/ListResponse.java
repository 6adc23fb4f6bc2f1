package com.dratetia.libraries.clinfo.data.common;

/**
 * Common answer of the info APIs: a result code, a message and the payload in data.
 */
public class ListResponse<T> {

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

    public void setData(T data) {
        this.data = data;
    }
}

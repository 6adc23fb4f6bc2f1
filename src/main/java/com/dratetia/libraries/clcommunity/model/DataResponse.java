package com.dratetia.libraries.clcommunity.model;

import com.dratetia.libraries.clcommunity.model.base.ApiResponse;

/** An answer whose data is one value of type T. */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }
}

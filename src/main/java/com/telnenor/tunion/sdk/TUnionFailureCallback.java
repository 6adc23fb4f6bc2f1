package com.telnenor.tunion.sdk;

/**
 * 失败回调
 */
public interface TUnionFailureCallback {

    /**
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFailure(int code, String msg);
}

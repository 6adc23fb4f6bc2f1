/*
 * Reports a login attempt: onSuccess, or the inherited onFailure.
 */
package com.telnenor.tunion.sdk;

/**
 * 登录回调
 */
public interface TUnionLoginCallback extends TUnionFailureCallback {
    void onSuccess();
}

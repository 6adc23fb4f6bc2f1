/*
 * Reports a logout: onSuccess, or the inherited onFailure.
 */
package com.telnenor.tunion.sdk;

/**
 * 退出登录回调
 */
public interface TUnionLogoutCallback extends TUnionFailureCallback {
    void onSuccess();
}

/*
 * Reports SDK setup: onSuccess, or the inherited onFailure.
 */
package com.telnenor.tunion.sdk;

/**
 * sdk初始化回调
 */
public interface TUnionSDKInitCallback extends TUnionFailureCallback {
    void onSuccess();
}

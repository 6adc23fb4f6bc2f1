package com.telnenor.tunion.sdk;

/**
 * 淘宝sdk唤醒时回调
 */
public interface TUnionTradeServiceCallBack extends TUnionFailureCallback {

    /**
     * 唤醒成功
     *
     * @param status 唤醒结果
     */
    void onShowSuccess(int status);
}

/*
 * Declares two callbacks for a login that succeeds or is cancelled.
 */
package cn.branonex.transfer.util;

/**
 * 登录回调接口；
 */
public interface LoginCallback {

    void onSuccess();
    void onCancel();
}

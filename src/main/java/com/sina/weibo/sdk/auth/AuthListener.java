package com.sina.weibo.sdk.auth;

/**
 * 微博授权接口，开发者需要实现该接口以获得是否授权成功，何时接收到了
 * Token 等信息。
 */
public interface AuthListener {

    /**
     * 授权完成时调用。
     * @param token 授权成功并获得 Token 后，封装在 Token 结构体中。详情查看 {@link OAuthToken}。
     */
    void onComplete(OAuthToken token);

    /**
     * 授权过程中遇到异常时调用，参加 {@link AuthError}
     * @param error 授权失败或者异常的描述信息。
     */
    void onError(AuthError error);

    /**
     * 取消授权时调用。
     */
    void onCancel();
}

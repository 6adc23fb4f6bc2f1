package com.sina.weibo.sdk.auth;

/**
 * 微博授权错误信息的封装类。
 */
public class AuthError {

    /**
     * The no-arg constructor keeps these defaults: the client-not-installed message and code
     * "8000".
     */
    private String message = "not install weibo client!!!!!";

    private String code = "8000";

    /**
     * 默认的错误码和描述信息的构造函数。
     */
    public AuthError() {}

    /**
     * 带错误码和描述信息的构造函数。
     * @param message 错误的描述信息。
     * @param code 错误码。
     */
    public AuthError(String message, String code) {
        // Values are stored as given, null included.
        this.message = message;
        this.code = code;
    }

    /**
     * 获取错误的描述信息。
     * @return 返回错误的描述信息。
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取错误码。
     * @return 返回错误码。
     */
    public String getCode() {
        return code;
    }
}

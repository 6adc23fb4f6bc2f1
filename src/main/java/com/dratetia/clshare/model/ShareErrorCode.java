package com.dratetia.clshare.model;

/**
 * Errors a share or sign-in can end with: the code goes to ShareCallback.onError, toString gives
 * the message that goes with it.
 */
public enum ShareErrorCode {
    NOINITCONFIG(-1, "分享未初始化或不支持该平台"),
    NOSHAREDATA(-2, "没有分享内容"),
    NULLACTIVIT(-3, "页面已关闭"),
    NOVALIDTOKEN(-4, "授权失败"),
    NOSUPPORTSHARETEXT(-5, "不支持分享纯文本"),
    NOEXISTSHAREPIC(-6, "分享图片不存在"),
    WXAUTHDENIED(-7, "微信授权被拒绝"),
    SHARE_FAILED(-8, "分享失败");

    private final int code;
    private final String message;

    ShareErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return message;
    }
}

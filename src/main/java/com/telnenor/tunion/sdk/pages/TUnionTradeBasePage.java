package com.telnenor.tunion.sdk.pages;

/**
 * 页面类型基类: the address a page opens, set by the caller or built by the page.
 */
public abstract class TUnionTradeBasePage {

    protected String openUrl;

    public void setPageUrl(String url) {
        this.openUrl = url;
    }

    /**
     * @return 打开的url
     */
    public abstract String genOpenUrl();
}

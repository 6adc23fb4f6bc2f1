/*
 * Builds the item detail URL with itemId as the id parameter and caches it in openUrl, so itemId
 * 123 gives the base URL plus ?id=123; a non-empty openUrl set beforehand wins.
 */
package com.telnenor.tunion.sdk.pages;

import android.text.TextUtils;

import com.telnenor.tunion.core.trade.UrlConstants;

/**
 * 跳转商品详情页
 */
public class TUnionTradeDetailPage extends TUnionTradeBasePage {

    /**
     * 商品id
     */
    public String itemId;

    /**
     * @return url
     */
    @Override
    public String genOpenUrl() {
        if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
            return openUrl;
        }

        openUrl = String.format(UrlConstants.itemDetailUrl + "?id=%s", itemId);

        return openUrl;
    }
}

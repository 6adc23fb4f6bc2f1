/*
 * Builds the shop URL from the shop base URL with sellerId as user_id and caches it in openUrl; a
 * non-empty openUrl set beforehand is returned as is.
 */
package com.telnenor.tunion.sdk.pages;

import android.text.TextUtils;

import com.telnenor.tunion.core.trade.UrlConstants;

/**
 * 跳转店铺类型
 */
public class TUnionJumpShopPage extends TUnionTradeBasePage {


    /**
     * 卖家id
     */
    public String sellerId;

    @Override
    public String genOpenUrl() {
        if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
            return openUrl;
        }

        openUrl = String.format(UrlConstants.shopUrl + "?user_id=%s", sellerId);

        return openUrl;
    }
}

/*
 * Returns a caller-set openUrl when non-empty; otherwise it falls back to the item detail base URL
 * and caches that in openUrl.
 */
package com.telnenor.tunion.sdk.pages;

import android.text.TextUtils;

import com.telnenor.tunion.core.trade.UrlConstants;

/**
 * 跳转任意页面类型
 */
public class TUnionJumpURLPage extends TUnionTradeBasePage {

    /**
     * 传入url
     *
     * @return url
     */
    @Override
    public String genOpenUrl() {
        if (openUrl != null && !TextUtils.isEmpty(openUrl)) {
            return openUrl;
        }

        openUrl = UrlConstants.itemDetailUrl;

        return openUrl;
    }
}

package com.telnenor.tunion.core.trade;

/**
 * 页面地址: the item detail page and the shop page of the trade web.
 */
public class UrlConstants {
    public static final String itemDetailUrl = "https://h5.m.taobao.com/awp/core/detail.htm";
    public static final String shopUrl = "https://shop.m.taobao.com/shop/shop_index.htm";
}

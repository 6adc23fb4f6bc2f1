package com.dratetia.clpay.model;

/**
 * The discount text of each pay channel, shown under the channel's title.
 */
public class DiscountInfo {
    public String alipayDiscount;
    public String wechatDiscount;
    public String baiduDiscount;
    public String ywtDiscount;
    public String unionDiscount;
}

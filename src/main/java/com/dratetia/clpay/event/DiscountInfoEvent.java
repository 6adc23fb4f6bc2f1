package com.dratetia.clpay.event;

import com.dratetia.clpay.model.DiscountInfo;

/**
 * Posted on the EventBus when the channels' discounts are known.
 */
public class DiscountInfoEvent {
    private final DiscountInfo discountInfo;

    public DiscountInfoEvent(DiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }
}

package com.dratetia.module.usedcartrader.model;

import com.google.gson.annotations.SerializedName;

/** A merchant's page: the merchant and a page of its cars. */
public final class MerchantDetail {
    @SerializedName("merchant_info")
    private MerchantInfo merchantInfo;
    @SerializedName("car_list")
    private CarSourcePage carList;

    public final MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public final CarSourcePage getCarList() {
        return carList;
    }
}

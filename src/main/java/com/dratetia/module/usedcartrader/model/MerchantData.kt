/*
 * Gson reads the mall_info and car_lists keys into these properties, each defaulting to null.
 */
package com.dratetia.module.usedcartrader.model

import com.google.gson.annotations.SerializedName

data class MerchantData(
        @SerializedName(value = "mall_info")
        val merchantInfo: MerchantInfo?=null,
        @SerializedName(value = "car_lists")
        val carList: CarSourcePage?=null
)

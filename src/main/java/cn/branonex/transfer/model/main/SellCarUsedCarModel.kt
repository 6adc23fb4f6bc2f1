/*
 * Wraps a list of used cars with a link to more listings, plus the image and text to show when the
 * list is empty.
 */
package cn.branonex.transfer.model.main

import com.google.gson.annotations.SerializedName

data class SellCarUsedCarModel(
        val cars: List<SellCarUsedCar>? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("no_car_img")
        val emptyImage: String? = null,
        @SerializedName("no_car_text")
        val emptyText: String? = null
)

/*
 * Describes one used-car listing read by Gson, where SerializedName maps the snake_case JSON keys
 * onto these fields.
 */
package cn.branonex.transfer.model.main

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle any key that is absent from the JSON.
 */
data class SellCarUsedCar(
        val title: String? = null,
        @SerializedName("licensed_date")
        val licensedDate: String? = null,
        val mileage: String? = null,
        val price: String? = null,
        @SerializedName("search_image_url")
        val imageUrl: String? = null,
        @SerializedName("source_url")
        val detailUrl: String? = null,
        @SerializedName("dratetia_stat_url")
        val statisticUrl: String? = null
)

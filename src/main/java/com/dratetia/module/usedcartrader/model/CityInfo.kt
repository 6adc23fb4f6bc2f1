package com.dratetia.module.usedcartrader.model

import com.google.gson.annotations.SerializedName

/**
 * One city of the city lists: its code and name. The city picker also writes the located city
 * into one of these ("-2" while locating, "-1" when locating failed).
 */
data class CityInfo(
        @SerializedName("city_code")
        var cityCode: String? = null,
        @SerializedName("name")
        var cityName: String? = null
)

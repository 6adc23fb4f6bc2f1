/*
 * Maps the JSON fields id, city_code, name and py onto a city record through Gson; group is
 * Transient, so Gson neither reads nor writes it.
 */
package com.dratetia.module.usedcartrader.model

import com.google.gson.annotations.SerializedName

data class CityModel(
        @Transient var group: String? = null,

        @SerializedName("id")
        var id: String? = null,

        @SerializedName("city_code")
        var cityCode: String?,

        @SerializedName("name")
        var cityName: String?,

        @SerializedName("py")
        var py: String?

)

/*
 * Hot car entry mapped by Gson; link, cityCode and title default to empty strings in Kotlin, while
 * carInfo may be null.
 */
package cn.branonex.baojia.model.citycar

import com.google.gson.annotations.SerializedName

data class MainHotCarModel(
        @SerializedName("link")
        val link: String = "",
        @SerializedName("city_code")
        val cityCode: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("carInfo")
        val carInfo: CarInfo?
)

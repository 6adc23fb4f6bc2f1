/*
 * City list response: Gson fills dataList from the list key and uptime from server_updatetime,
 * kept as a String.
 */
package cn.branonex.baojia.model.citycar

import com.google.gson.annotations.SerializedName

data class JsonCityData(
        @SerializedName("list")
        var dataList: List<CityModel>?,
        @SerializedName("server_updatetime")
        var uptime: String?
)

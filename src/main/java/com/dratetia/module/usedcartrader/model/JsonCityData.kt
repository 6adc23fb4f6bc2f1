/*
 * Gson fills the city group list from "list" and the update time from "server_updatetime".
 */
package com.dratetia.module.usedcartrader.model

import com.google.gson.annotations.SerializedName

data class JsonCityData(
    @SerializedName("list")
    var dataList: MutableList<CityInfo>?,  //分组数据
    @SerializedName("server_updatetime")
    var uptime: String?
)

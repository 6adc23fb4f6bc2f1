package com.dratetia.module.usedcartrader.model

import com.google.gson.annotations.SerializedName

/** All cities by spelling, with the time the list last changed (sent back as uptime). */
data class AreaItem(
        var uptime: String? = null,
        @SerializedName("list")
        var dataList: MutableList<CityModel>? = null
)

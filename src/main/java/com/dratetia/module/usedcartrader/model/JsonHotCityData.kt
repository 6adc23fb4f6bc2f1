/*
 * Gson reads hot cities from the "data" field; the class extends AppointmentModel.
 */
package com.dratetia.module.usedcartrader.model

import com.google.gson.annotations.SerializedName

data class JsonHotCityData(
    @SerializedName("data")
    var dataList: MutableList<CityInfo>?
) : AppointmentModel()

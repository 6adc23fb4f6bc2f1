/*
 * City entry filled from JSON; group is transient, so Gson skips it and it stays null unless code
 * sets it.
 */
package cn.branonex.transfer.model.city

import com.google.gson.annotations.SerializedName

/**
 * 城市对象。
 */
 data class City (
    @Transient var group:String? = null,
    @SerializedName("id") var id:String? = null,
    @SerializedName("city_code") var cityCode:String?,
    @SerializedName("name") var cityName:String?,
    @SerializedName("py") var py:String? = null
) {
    override fun toString(): String {
        return "CityModel(group=$group, id=$id, cityCode=$cityCode, cityName=$cityName, py=$py)"
    }
}

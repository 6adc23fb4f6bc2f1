/*
 * Wraps the city list from the "list" key together with the server update time; both are nullable.
 */
package cn.branonex.transfer.model.city

import com.google.gson.annotations.SerializedName

/**
 * 城市列表对象。
 */
data class CityListData (
     @SerializedName("list") var dataList: List<City>?,
     @SerializedName("server_updatetime") var uptime:String?
){

    override fun toString(): String {
        return "JsonCityData(dataList=$dataList, uptime=$uptime)"
    }
}

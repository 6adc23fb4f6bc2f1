/*
 * Hot city group, a response type extending ApiResponseBase, whose city list Gson reads from the
 * "data" key.
 */
package cn.branonex.transfer.model.city

import cn.branonex.transfer.model.ApiResponseBase

import com.google.gson.annotations.SerializedName

/**
 * 热门城市分组。
 */
data class HotCityGroup(@SerializedName("data")var dataList:List<City>?) : ApiResponseBase() {
    override fun toString(): String {
        return "JsonHotCityData(dataList=$dataList)"
    }
}

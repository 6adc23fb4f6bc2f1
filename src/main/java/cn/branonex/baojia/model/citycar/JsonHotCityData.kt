/*
 * Hot-city response extending BaseModel, with its CityModel entries read from the data key.
 */
package cn.branonex.baojia.model.citycar

import cn.branonex.baojia.model.BaseModel

import com.google.gson.annotations.SerializedName

data class JsonHotCityData(
        @SerializedName("data")
        var dataList: List<CityModel>?
) : BaseModel()

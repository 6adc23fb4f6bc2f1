package cn.branonex.transfer.model.cartype

import com.google.gson.annotations.SerializedName

/**
 * 车型
 * */
data class JsonCarTypeData(
        var yearType: String?,
        @SerializedName("name") var name: String?,
        @SerializedName("id") var id: String?,
        @SerializedName("price") var price: String?,
        @SerializedName("purchase_tax") var purchaseTax: String?,
        @SerializedName("guide_price") var guidePrice: String?,
        @SerializedName("year") var year: String?,
        var minPrice: String?,
        var maxPrice: String?
)

/*
 * Gson mapping for one car series entry, with mixed-case JSON keys bound to Kotlin names by
 * @SerializedName.
 */
package cn.branonex.baojia.model.citycar

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with no default, so a key missing from the JSON leaves null; dealerPrice
 * stays a String while serialID and orderCount are Long.
 */
data class JsonCarSeriesData(
        @SerializedName("AliasName")
        var aliasName: String?,
        @SerializedName("BrandName")
        var brandName: String?,
        @SerializedName("Picture")
        var picture: String?,
        @SerializedName("SerialID")
        var serialID: Long?,
        @SerializedName("Spelling")
        var spelling: String?,
        @SerializedName("CoverPhoto")
        var coverPhoto: String?,
        @SerializedName("DealerPrice")
        var dealerPrice: String?,
        @SerializedName("orderCount")
        var orderCount: Long?,
        @SerializedName("tagurl")
        var tagUrl: String?,
        @SerializedName("FullSpelling")
        var fullSpelling: String?,
        @SerializedName("Level")
        var level: String?
)

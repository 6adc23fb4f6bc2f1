/*
 * Car series record parsed by Gson and carried between Android components as a Parcelable. Only
 * aliasName and serialID accept an alternate key (name, id), and every value, prices and counts
 * included, is kept as a nullable string. Parceling goes through writeToParcel and the parcel
 * constructor, which must list all eleven fields in the same order.
 */
package cn.branonex.transfer.model.cartype

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 车系列对象。
 */
data class JsonCarSeriesData(
        @SerializedName(value = "AliasName", alternate = arrayOf("name")) var aliasName: String?,
        @SerializedName(value = "BrandName") var brandName: String?,
        @SerializedName(value = "Picture") var picture: String?,
        @SerializedName(value = "SerialID",alternate = arrayOf("id")) var serialID: String?,
        @SerializedName(value = "Spelling") var spelling: String?,
        @SerializedName(value = "CoverPhoto") var coverPhoto: String?,
        @SerializedName(value = "DealerPrice") var dealerPrice: String?,
        @SerializedName(value = "orderCount") var orderCount: String?,
        @SerializedName(value = "tagurl") var tagUrl: String?,
        @SerializedName(value = "FullSpelling") var fullSpelling: String?,
        @SerializedName(value = "Level") var  level: String?) : Parcelable {
    /**
     * This mirrors writeToParcel by position: the nth read fills the nth parameter, so a new field
     * must be added at the same place in both.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Parcel.writeString accepts null and readString gives null back, so unset fields round-trip
     * as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(aliasName)
        parcel.writeString(brandName)
        parcel.writeString(picture)
        parcel.writeString(serialID)
        parcel.writeString(spelling)
        parcel.writeString(coverPhoto)
        parcel.writeString(dealerPrice)
        parcel.writeString(orderCount)
        parcel.writeString(tagUrl)
        parcel.writeString(fullSpelling)
        parcel.writeString(level)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "JsonCarSeriesData(aliasName=$aliasName, brandName=$brandName, picture=$picture, serialID=$serialID, spelling=$spelling, coverPhoto=$coverPhoto, dealerPrice=$dealerPrice, orderCount=$orderCount, tagUrl=$tagUrl, fullSpelling=$fullSpelling, level=$level)"
    }

    /**
     * It is named CREATOR so the Android framework finds it when rebuilding this type from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<JsonCarSeriesData> {
        override fun createFromParcel(parcel: Parcel): JsonCarSeriesData {
            return JsonCarSeriesData(parcel)
        }

        override fun newArray(size: Int): Array<JsonCarSeriesData?> {
            return arrayOfNulls(size)
        }
    }

}

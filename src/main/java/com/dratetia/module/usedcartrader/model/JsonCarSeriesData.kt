/*
 * Describes a car series that Gson builds from JSON and that Android components can pass around as
 * a Parcelable. Only aliasName and serialID take an alternate key, "name" and "id". Each other
 * property binds to exactly one key with the case shown, such as "tagurl" for tagUrl and
 * "orderCount". All eleven values are held as nullable strings.
 */
package com.dratetia.module.usedcartrader.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class JsonCarSeriesData(@SerializedName(value = "AliasName", alternate = ["name"]) var aliasName: String?,
                             @SerializedName("BrandName") var brandName: String?,
                             @SerializedName("Picture") var picture: String?,
                             @SerializedName(value = "SerialID", alternate = ["id"]) var serialID: String?,
                             @SerializedName("Spelling") var spelling: String?,
                             @SerializedName("CoverPhoto") var coverPhoto: String?,
                             @SerializedName("DealerPrice") var dealerPrice: String?,
                             @SerializedName("orderCount") var orderCount: String?,
                             @SerializedName("tagurl") var tagUrl: String?,
                             @SerializedName("FullSpelling") var fullSpelling: String?,
                             @SerializedName("Level") var level: String?) : Parcelable {
    /**
     * The eleven reads mirror writeToParcel one for one. A new field has to be added at the same
     * position in both places, or the values after it shift into the wrong properties.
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
     * writeString accepts null and readString returns it as null, so values missing from the JSON
     * come back as null after the round trip.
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

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsonCarSeriesData> {
        override fun createFromParcel(parcel: Parcel): JsonCarSeriesData {
            return JsonCarSeriesData(parcel)
        }

        override fun newArray(size: Int): Array<JsonCarSeriesData?> {
            return arrayOfNulls(size)
        }
    }

}

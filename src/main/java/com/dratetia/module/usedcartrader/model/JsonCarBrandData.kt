/*
 * Describes a car brand that Gson fills from JSON and that Android components can pass around as a
 * Parcelable. Each JSON-backed property accepts either of two keys when parsing, for example
 * "MasterID" or "id" for id, so both payload shapes map onto this one class.
 */
package com.dratetia.module.usedcartrader.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * group is transient, so Gson skips it when reading and writing JSON, but the Parcel methods still
 * carry it.
 */
data class JsonCarBrandData(@Transient var group: String?, @SerializedName(value = "Name", alternate = ["name"]) var name: String?,
                            @SerializedName(value = "Spelling", alternate = ["code"]) var spelling: String?,
                            @SerializedName(value = "CoverPhoto", alternate = ["logo"]) var photo: String?,
                            @SerializedName(value = "MasterID", alternate = ["id"]) var id: String?) : Parcelable {
    /**
     * Reads five strings in writeToParcel's order, with group first.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(group)
        parcel.writeString(name)
        parcel.writeString(spelling)
        parcel.writeString(photo)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JsonCarBrandData> {
        override fun createFromParcel(parcel: Parcel): JsonCarBrandData {
            return JsonCarBrandData(parcel)
        }

        override fun newArray(size: Int): Array<JsonCarBrandData?> {
            return arrayOfNulls(size)
        }
    }

}

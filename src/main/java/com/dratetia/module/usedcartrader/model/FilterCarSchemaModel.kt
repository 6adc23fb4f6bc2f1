/*
 * Holds eight nullable strings (the brand, the series and the priceT/priceV, ageT/ageV and
 * mileT/mileV pairs) and carries them through an Android Parcel. writeToParcel writes them in
 * declaration order, and CREATOR rebuilds an instance through the Parcel constructor, which reads
 * them back in that same order.
 */
package com.dratetia.module.usedcartrader.model

import android.os.Parcel
import android.os.Parcelable

data class FilterCarSchemaModel(var brand: String?, var series: String?, var priceT: String?, var priceV:String?,
                         var ageT: String?, var ageV: String?, var mileT:String?, var mileV: String?) : Parcelable {
    /**
     * Each read must line up with the matching write. Every field is a String, so two swapped
     * lines would not fail but would silently exchange values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brand)
        parcel.writeString(series)
        parcel.writeString(priceT)
        parcel.writeString(priceV)
        parcel.writeString(ageT)
        parcel.writeString(ageV)
        parcel.writeString(mileT)
        parcel.writeString(mileV)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FilterCarSchemaModel> {
        override fun createFromParcel(parcel: Parcel): FilterCarSchemaModel {
            return FilterCarSchemaModel(parcel)
        }

        override fun newArray(size: Int): Array<FilterCarSchemaModel?> {
            return arrayOfNulls(size)
        }
    }
}

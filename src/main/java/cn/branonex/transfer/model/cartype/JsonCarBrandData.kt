/*
 * Car brand record that Gson reads from JSON, accepting either of two keys for each named field,
 * and that Android carries between components as a Parcelable. The transient group field is
 * skipped by Gson but is still written to and read back from the parcel.
 */
package cn.branonex.transfer.model.cartype

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 车品牌对象。
 */

 data class JsonCarBrandData( @Transient var group:String?,
    @SerializedName(value = "Name", alternate = arrayOf("name")) var name:String?,
    @SerializedName(value = "Spelling", alternate = arrayOf("code")) var spelling:String?,
    @SerializedName(value = "CoverPhoto", alternate = arrayOf("logo")) var photo:String?,
    @SerializedName(value = "MasterID",alternate = arrayOf("id")) var id:String?) : Parcelable {

    /**
     * Reads the five strings in exactly the order writeToParcel writes them, so swapping a line on
     * either side moves values into the wrong properties.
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

    override fun toString(): String {
        return "JsonCarBrandData(group=$group, name=$name, spelling=$spelling, photo=$photo, id=$id)"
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

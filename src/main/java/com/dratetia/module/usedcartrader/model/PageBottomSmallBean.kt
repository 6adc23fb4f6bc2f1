/*
 * Holds a sortable, status-bearing text entry with an optional type, and makes it Parcelable so
 * the CREATOR companion can rebuild it from a Parcel.
 */
package com.dratetia.module.usedcartrader.model

import android.os.Parcel
import android.os.Parcelable

data class PageBottomSmallBean(
    val sort: Int = 0,
    val status: Int = 0,
    val text: String? = null,
    val type: Int? = null,
    val privacy_selected: Int? = 0
) : Parcelable {
    // privacy_selected is not parceled; it falls back to its default
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?
    )

    override fun describeContents() = 0

    /**
     * The write order must match the read order in the Parcel constructor, and type goes through
     * writeValue so that a null type survives the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(sort)
        writeInt(status)
        writeString(text)
        writeValue(type)
    }

    companion object CREATOR : Parcelable.Creator<PageBottomSmallBean> {
        override fun createFromParcel(source: Parcel): PageBottomSmallBean = PageBottomSmallBean(source)
        override fun newArray(size: Int): Array<PageBottomSmallBean?> = arrayOfNulls(size)
    }
}

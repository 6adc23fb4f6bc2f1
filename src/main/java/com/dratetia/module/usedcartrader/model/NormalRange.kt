/*
 * Holds a required key with optional text and range strings, and implements Parcelable so
 * instances can travel in Android bundles and intents.
 */
package com.dratetia.module.usedcartrader.model

import android.os.Parcel
import android.os.Parcelable

data class NormalRange(
    var key: String,
    var text: String?,
    var range: String?
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; a null key throws here.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(writeParcel: Parcel, flags: Int) = with(writeParcel) {
        writeString(key)
        writeString(text)
        writeString(range)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NormalRange> = object : Parcelable.Creator<NormalRange> {
            override fun createFromParcel(source: Parcel): NormalRange = NormalRange(source)
            override fun newArray(size: Int): Array<NormalRange?> = arrayOfNulls(size)
        }
    }
}

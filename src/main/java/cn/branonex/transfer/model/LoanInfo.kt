/*
 * Holds loan figures as a Parcelable so they can travel in a Bundle or Intent. The parcel
 * constructor and writeToParcel form a pair that is used for this.
 */
package cn.branonex.transfer.model

import android.os.Parcel
import android.os.Parcelable

data class LoanInfo(var mpayment: String?
                    , var downPayment: String?, var months: Long) : Parcelable {
    /**
     * Reads two strings and then a long, in the order writeToParcel writes them. Changing only one
     * side would misread the parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mpayment)
        parcel.writeString(downPayment)
        parcel.writeLong(months)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<LoanInfo> {
        override fun createFromParcel(parcel: Parcel): LoanInfo {
            return LoanInfo(parcel)
        }

        override fun newArray(size: Int): Array<LoanInfo?> {
            return arrayOfNulls(size)
        }
    }

}

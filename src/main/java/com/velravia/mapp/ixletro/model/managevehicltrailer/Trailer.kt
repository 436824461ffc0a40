/*
 * A trailer known only by its license number, written as a single string so it can nest inside a
 * Vehicle parcel.
 */
package com.velravia.mapp.ixletro.model.managevehicltrailer

import android.os.Parcel
import android.os.Parcelable

data class Trailer(
    val license_no: String
): Parcelable {
    /**
     * Reads the one string that writeToParcel wrote. A null value fails with a
     * NullPointerException from !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(license_no)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Trailer> {
        override fun createFromParcel(parcel: Parcel): Trailer {
            return Trailer(parcel)
        }

        override fun newArray(size: Int): Array<Trailer?> {
            return arrayOfNulls(size)
        }
    }
}

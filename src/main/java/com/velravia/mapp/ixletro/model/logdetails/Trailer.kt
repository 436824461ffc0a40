/*
 * Wraps one trailer licence number and parcels it as a single string. createFromParcel asserts
 * non-null, so a null string in the parcel throws NullPointerException.
 */
package com.velravia.mapp.ixletro.model.logdetails

import android.os.Parcel
import android.os.Parcelable

data class Trailer(
    val license_no: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(license_no)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Trailer> {
        override fun createFromParcel(parcel: Parcel): Trailer {
            return Trailer(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Trailer?> {
            return arrayOfNulls(size)
        }
    }

}

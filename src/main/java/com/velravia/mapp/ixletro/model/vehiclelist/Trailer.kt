/*
 * Wraps a single license number so it can be parcelled on its own or nested inside a Vehicle's
 * Parcel. The parcel holds only that one string, and createFromParcel asserts that it is non-null.
 */
package com.velravia.mapp.ixletro.model.vehiclelist

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Trailer(
    val license_no: String
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(license_no)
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

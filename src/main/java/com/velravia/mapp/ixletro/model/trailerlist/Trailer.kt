/*
 * A single trailer licence number, made Parcelable so it can pass through Android bundles.
 */
package com.velravia.mapp.ixletro.model.trailerlist

import android.os.Parcel
import android.os.Parcelable

data class Trailer(
    val license_no: String
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The licence is the only value written, so createFromParcel reads exactly one string.
        parcel.writeString(license_no)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Trailer> {
        override fun createFromParcel(parcel: Parcel): Trailer {
            // The !! throws if the parcel slot held null.
            return Trailer(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Trailer?> {
            return arrayOfNulls(size)
        }
    }
}

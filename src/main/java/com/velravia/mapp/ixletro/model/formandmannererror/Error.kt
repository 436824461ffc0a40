/*
 * Holds a heading with its error strings and carries both through Android Parcels.
 */
package com.velravia.mapp.ixletro.model.formandmannererror

import android.os.Parcel
import android.os.Parcelable

data class Error(
    val errors: ArrayList<String>,
    val heading: String
) : Parcelable {
    /**
     * Reads the list, then the heading, matching writeToParcel's order; a null read throws at the
     * !! operators.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(errors)
        parcel.writeString(heading)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR, so Android can rebuild Error objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(parcel: Parcel): Error {
            return Error(parcel)
        }

        override fun newArray(size: Int): Array<Error?> {
            return arrayOfNulls(size)
        }
    }
}

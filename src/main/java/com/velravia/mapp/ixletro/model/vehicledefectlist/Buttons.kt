/*
 * Carries three button label strings and lets Android pass them between components inside a
 * Parcel. writeToParcel and createFromParcel must handle the fields in the same order, or the
 * labels come back swapped.
 */
package com.velravia.mapp.ixletro.model.vehicledefectlist

import android.os.Parcel
import android.os.Parcelable

data class Buttons(
    val defects_reviewed: String,
    val out_of_service: String,
    val defects_not_fixed: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(defects_reviewed)
        parcel.writeString(out_of_service)
        parcel.writeString(defects_not_fixed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Buttons> {
        /**
         * Reads the strings back in the order they were written, and each !! throws if a read
         * yields null.
         */
        override fun createFromParcel(parcel: Parcel): Buttons {
            return Buttons(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Buttons?> {
            return arrayOfNulls(size)
        }
    }
}

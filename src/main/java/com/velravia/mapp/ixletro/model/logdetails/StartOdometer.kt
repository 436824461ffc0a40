/*
 * Holds two nullable day values and parcels them as two strings, day_1 then day_2. A null passes
 * through the round trip because createFromParcel reads without a non-null assertion.
 */
package com.velravia.mapp.ixletro.model.logdetails

import android.os.Parcel
import android.os.Parcelable

data class StartOdometer(
    val day_1: String?,
    val day_2: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(day_1)
        parcel.writeString(day_2)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartOdometer> {
        override fun createFromParcel(parcel: Parcel): StartOdometer {
            // Kotlin evaluates arguments left to right, so the first read fills day_1, as written.
            return StartOdometer(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<StartOdometer?> {
            return arrayOfNulls(size)
        }
    }
}

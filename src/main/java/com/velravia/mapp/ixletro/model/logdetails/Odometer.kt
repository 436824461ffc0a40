/*
 * Holds starting and ending odometer readings with hand-written Parcel code; both are nullable, so
 * createFromParcel reads them back without !! and a null survives the round trip.
 */
package com.velravia.mapp.ixletro.model.logdetails

import android.os.Parcel
import android.os.Parcelable

data class Odometer(
    val start_odometer: String?,
    val end_odometer: String?
) : Parcelable {

    /**
     * Write order must match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(start_odometer)
        parcel.writeString(end_odometer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Odometer> {
        override fun createFromParcel(parcel: Parcel): Odometer {
            return Odometer(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Odometer?> {
            return arrayOfNulls(size)
        }
    }
}

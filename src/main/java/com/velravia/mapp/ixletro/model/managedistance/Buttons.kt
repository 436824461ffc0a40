/*
 * Carries two button labels and makes them Parcelable, so the values can be written to a Parcel
 * and rebuilt from it in the same field order.
 */
package com.velravia.mapp.ixletro.model.managedistance

import android.os.Parcel
import android.os.Parcelable

data class Buttons(
    val distance_summary: String,
    val vehicle_selection: String
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // This write order must match the read order in createFromParcel.
        parcel.writeString(distance_summary)
        parcel.writeString(vehicle_selection)
    }
    override fun describeContents(): Int {
        // Zero means the contents hold no file descriptors.
        return 0
    }
    companion object CREATOR : Parcelable.Creator<Buttons> {
        override fun createFromParcel(parcel: Parcel): Buttons {
            // Each !! throws if the parcel holds a null string here.
            return Buttons(parcel.readString()!!, parcel.readString()!!)
        }
        override fun newArray(size: Int): Array<Buttons?> {
            return arrayOfNulls(size)
        }
    }
}

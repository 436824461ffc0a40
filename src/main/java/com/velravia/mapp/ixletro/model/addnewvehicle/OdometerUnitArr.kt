/*
 * Holds one odometer unit option, a display name with its value, which can be written to and read
 * back from an Android Parcel.
 */
package com.velravia.mapp.ixletro.model.addnewvehicle

import android.os.Parcel
import android.os.Parcelable

data class OdometerUnitArr(
    val display_name: String,
    val value: String
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the read order in createFromParcel.
        parcel.writeString(display_name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OdometerUnitArr> {
        override fun createFromParcel(parcel: Parcel): OdometerUnitArr {
            // Reads in write order; !! throws on a null string.
            return OdometerUnitArr(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OdometerUnitArr?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries five location strings for a trip that starts outside a city, and writes them to and
 * reads them from a Parcel by hand.
 */
package com.velravia.mapp.ixletro.model.previousstep

import android.os.Parcel
import android.os.Parcelable

data class StartingOutsideCity(val highway_no: String, val nearest_city: String, val nearest_intersecting_roadway: String, val nearest_milepost: String, val service_plaza_name: String
                               ): Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    /**
     * Writes the fields in declaration order, and createFromParcel reads them back in that same
     * order, because a Parcel stores values by position and not by name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(highway_no)
        parcel.writeString(nearest_city)
        parcel.writeString(nearest_intersecting_roadway)
        parcel.writeString(nearest_milepost)
        parcel.writeString(service_plaza_name)

    }
    companion object CREATOR : Parcelable.Creator<StartingOutsideCity> {
        /**
         * Each readString()!! throws if it reads a null string, so the five values must have been
         * written as non-null strings, in the order writeToParcel uses.
         */
        override fun createFromParcel(parcel: Parcel): StartingOutsideCity {
            return StartingOutsideCity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }
        override fun newArray(size: Int): Array<StartingOutsideCity?> {
            return arrayOfNulls(size)
        }
    }
}

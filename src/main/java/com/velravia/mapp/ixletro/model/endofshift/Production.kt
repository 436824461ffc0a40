/*
 * Carries a production's id, name and vehicles through an Android Parcel. writeToParcel writes the
 * id, the name, the vehicle count and then each vehicle, and the Parcel constructor reads them
 * back in that same order, so the two must change together.
 */
package com.velravia.mapp.ixletro.model.endofshift

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Production(
    val production_id: String,
    val production_name: String,
    val vehicle_list: ArrayList<Vehicle>
) : Parcelable {
    /**
     * If the parcel holds a null string at either position, the !! checks throw
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        // Vehicle count followed by each vehicle, as written by writeToParcel
        parcel.readInt().let { count ->
            ArrayList<Vehicle>(count).apply {
                // A count of zero reads nothing more and leaves the list empty.
                for (i in 0 until count) {
                    add(parcelableCreator<Vehicle>().createFromParcel(parcel))
                }
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(production_id)
        parcel.writeString(production_name)
        parcel.writeInt(vehicle_list.size)
        for (vehicle in vehicle_list) {
            vehicle.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances, and newArray returns an array of null slots.
     */
    companion object CREATOR : Parcelable.Creator<Production> {
        override fun createFromParcel(parcel: Parcel): Production {
            return Production(parcel)
        }

        override fun newArray(size: Int): Array<Production?> {
            return arrayOfNulls(size)
        }
    }

}

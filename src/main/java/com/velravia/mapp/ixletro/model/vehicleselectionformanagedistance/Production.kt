/*
 * Lets a production and its vehicle list pass between Android components in a Parcel.
 * writeToParcel writes both strings, the list size and each vehicle; Creator.createFromParcel
 * reads them back in that same order, so the two must change together.
 */
package com.velravia.mapp.ixletro.model.vehicleselectionformanagedistance

import android.os.Parcel
import android.os.Parcelable

data class Production(
    val production_id: String,
    val production_name: String,
    val vehicle_list: ArrayList<Vehicle>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(production_id)
        out.writeString(production_name)
        // The size tells the reader how many vehicles follow; an empty list writes 0 and reads
        // back as an empty list.
        out.writeInt(vehicle_list.size)
        for (vehicle in vehicle_list) {
            vehicle.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<Production> {
        override fun createFromParcel(parcel: Parcel): Production {
            // A null string read here throws NullPointerException.
            val productionId = parcel.readString()!!
            val productionName = parcel.readString()!!
            val vehicleListSize = parcel.readInt()
            val vehicleList = ArrayList<Vehicle>(vehicleListSize)
            for (i in 0 until vehicleListSize) {
                vehicleList.add(Vehicle.CREATOR.createFromParcel(parcel))
            }
            return Production(productionId, productionName, vehicleList)
        }

        override fun newArray(size: Int): Array<Production?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Production> = Creator()
    }
}

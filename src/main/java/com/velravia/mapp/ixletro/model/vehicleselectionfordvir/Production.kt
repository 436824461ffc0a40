/*
 * Carries a production's id, name and vehicle list, and lets it travel through an Android Parcel.
 * writeToParcel writes the two strings, then the list size, then hands each Vehicle to
 * Vehicle.writeToParcel. CREATOR reads these back in exactly the same order, so any change to one
 * side must be mirrored in the other.
 */
package com.velravia.mapp.ixletro.model.vehicleselectionfordvir

import android.os.Parcel
import android.os.Parcelable

data class Production(

        val production_id: String,

        val production_name: String,

        val vehicle_list: ArrayList<Vehicle>
) : Parcelable {

        // Vehicles are written as a count followed by each vehicle's own fields, without per-item null markers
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

        companion object CREATOR : Parcelable.Creator<Production> {
                override fun createFromParcel(parcel: Parcel): Production {
                        val productionId = parcel.readString()
                        val productionName = parcel.readString()
                        // The size read here sets how many Vehicle records follow; for example, 3
                        // means three back-to-back Vehicle.CREATOR calls, and 0 leaves the list
                        // empty.
                        val size = parcel.readInt()
                        val vehicleList = ArrayList<Vehicle>(size)
                        var index = 0
                        while (index != size) {
                                vehicleList.add(Vehicle.CREATOR.createFromParcel(parcel))
                                index++
                        }
                        // Both strings are asserted non-null, so a parcel holding a null id or
                        // name throws here.
                        return Production(productionId!!, productionName!!, vehicleList)
                }

                override fun newArray(size: Int): Array<Production?> {
                        return arrayOfNulls(size)
                }
        }
}

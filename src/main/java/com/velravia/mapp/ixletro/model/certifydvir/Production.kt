/*
 * Holds a production and its vehicles, and flattens them to an Android Parcel and back.
 * writeToParcel writes the two strings, then the vehicle count, then each Vehicle in order, and
 * CREATOR.createFromParcel must read them back in that same order.
 */
package com.velravia.mapp.ixletro.model.certifydvir

import android.os.Parcel
import android.os.Parcelable

data class Production(
    val production_id : String,
    val production_name : String,
    val vehicle_list : ArrayList<Vehicle>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(production_id)
        out.writeString(production_name)
        out.writeInt(vehicle_list.size)
        vehicle_list.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Production> {
        override fun createFromParcel(parcel: Parcel): Production {
            // If the parcel holds a null string here, this throws because the value is forced
            // non-null.
            val productionId = parcel.readString()!!
            val productionName = parcel.readString()!!
            // The vehicle count is written before the vehicles themselves
            val count = parcel.readInt()
            return Production (
                productionId,
                productionName,
                ArrayList<Vehicle>(count).apply {
                    repeat(count) {
                        add(Vehicle.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Production?> {
            return arrayOfNulls(size)
        }
    }
}

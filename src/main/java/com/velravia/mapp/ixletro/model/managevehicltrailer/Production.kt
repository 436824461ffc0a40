/*
 * A production group with an id, a name and its vehicles that can be passed through an Android
 * Parcel. Each Vehicle writes and reads itself inline in the same Parcel stream, after a count
 * that says how many follow.
 */
package com.velravia.mapp.ixletro.model.managevehicltrailer

import android.os.Parcel
import android.os.Parcelable

data class Production(
    val production_id: String,
    val production_name: String,
    val vehicle_list: List<Vehicle>
): Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them. A null string fails with a
     * NullPointerException from !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        ArrayList<Vehicle>().apply {
            // The count written first says how many Vehicle records follow. For example, 2 means
            // two Vehicles are read back to back.
            val count = parcel.readInt()
            for (i in 0 until count) {
                add(Vehicle.CREATOR.createFromParcel(parcel))
            }
        }
    )


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(production_id)
            writeString(production_name)
            val list = this@Production.vehicle_list
            // Writes the size before the vehicles so the constructor knows how many to read back.
            writeInt(list.size)
            for (i in 0 until list.size) {
                list[i].writeToParcel(out, flags)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Production> {
        override fun createFromParcel(parcel: Parcel): Production {
            return Production(parcel)
        }

        override fun newArray(size: Int): Array<Production?> {
            return arrayOfNulls(size)
        }
    }
}

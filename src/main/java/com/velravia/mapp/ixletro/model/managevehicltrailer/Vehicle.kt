/*
 * A vehicle with its license number, trailers, type, add-trailer value and odometer unit, nested
 * inside a Production parcel and itself nesting Trailer records. Writing and reading must match
 * field by field: license, trailer count, trailers, then the three strings.
 */
package com.velravia.mapp.ixletro.model.managevehicltrailer

import android.os.Parcel
import android.os.Parcelable

data class Vehicle(
    val license_no: String,
    val trailers: List<Trailer>,
    val vehicle_type: String,
    val can_add_trailer: String,
    val odometer_unit: String
): Parcelable {
    /**
     * The trailer list is read between license_no and vehicle_type, so reordering either side
     * shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ArrayList<Trailer>().apply {
            // A count of 0 gives an empty list and reads no trailer records.
            val count = parcel.readInt()
            for (i in 0 until count) {
                add(Trailer.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(license_no)
            // Names the Vehicle itself to reach its trailers, because inside apply this is the
            // Parcel.
            val list = this@Vehicle
            writeInt(list.trailers.size)
            for (i in list.trailers.indices) {
                list.trailers[i].writeToParcel(out, flags)
            }
            // The remaining strings follow the trailers, matching the constructor's read order.
            writeString(vehicle_type)
            writeString(can_add_trailer)
            writeString(odometer_unit)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            return Vehicle(parcel)
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one vehicle's summary as six strings and copies it through an Android Parcel.
 * writeToParcel and createFromParcel handle the fields in declaration order, and Production in
 * this package relies on that to write vehicles back to back.
 */
package com.velravia.mapp.ixletro.model.certifydvir

import android.os.Parcel
import android.os.Parcelable

data class Vehicle (
    val defects_count : String,
    val license_no : String,
    val out_of_service : String,
    val production_name : String,
    val recorded_date : String,
    val vehicle_call_datetime : String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(defects_count)
        out.writeString(license_no)
        out.writeString(out_of_service)
        out.writeString(production_name)
        out.writeString(recorded_date)
        out.writeString(vehicle_call_datetime)
    }

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            // Arguments are read by position, so reordering the writes above would silently swap
            // fields. A null string throws because of the non-null assertion.
            return Vehicle(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Lets one vehicle record of five strings pass between components in a Parcel; Production writes
 * and reads each vehicle inline through these methods.
 */
package com.velravia.mapp.ixletro.model.vehicleselectionformanagedistance

import android.os.Parcel
import android.os.Parcelable

data class Vehicle(
    val license_no: String,
    val production_name: String,
    val recorded_date: String,
    val vehicle_call_datetime: String,
    val vehicle_type: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel; reordering either side shifts
     * every field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(license_no)
        out.writeString(production_name)
        out.writeString(recorded_date)
        out.writeString(vehicle_call_datetime)
        out.writeString(vehicle_type)
    }

    class Creator : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            // Arguments are read by position, and any null string throws NullPointerException
            // through !!.
            return Vehicle(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Vehicle> = Creator()
    }
}

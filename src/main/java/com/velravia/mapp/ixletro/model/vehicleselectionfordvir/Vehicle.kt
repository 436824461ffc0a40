/*
 * Describes one vehicle entry with its status strings and alert, and makes it Parcelable so
 * Production can write and read it inside its own parcel. Fields are written and read by position
 * with no tags, so writeToParcel and createFromParcel must match field for field.
 */
package com.velravia.mapp.ixletro.model.vehicleselectionfordvir

import android.os.Parcel
import android.os.Parcelable
import com.velravia.mapp.ixletro.model.logview.Alert

data class Vehicle(

        val defects_count: String?,

        val license_no: String,

        val out_of_service: String?,

        val production_name: String,

        val recorded_date: String,

        val vehicle_call_datetime: String,

        val alert: Alert,

        val enable_skip: String,

        val selectable: String
) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(defects_count)
                parcel.writeString(license_no)
                parcel.writeString(out_of_service)
                parcel.writeString(production_name)
                parcel.writeString(recorded_date)
                parcel.writeString(vehicle_call_datetime)
                // The alert is written in place between the string fields, so Alert.CREATOR must
                // read back exactly what Alert.writeToParcel writes, or every later field shifts.
                alert.writeToParcel(parcel, flags)
                parcel.writeString(enable_skip)
                parcel.writeString(selectable)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Vehicle> {
                override fun createFromParcel(parcel: Parcel): Vehicle {
                        // Only defects_count and out_of_service may come back null; the other
                        // strings are asserted non-null and throw if the parcel held null there.
                        return Vehicle(
                                parcel.readString(),
                                parcel.readString()!!,
                                parcel.readString(),
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                Alert.CREATOR.createFromParcel(parcel),
                                parcel.readString()!!,
                                parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Vehicle?> {
                        return arrayOfNulls(size)
                }
        }
}

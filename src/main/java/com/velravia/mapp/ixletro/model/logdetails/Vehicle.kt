/*
 * Holds one vehicle with an optional odometer and its trailers, and parcels them in a fixed order:
 * licence, odometer flag and body, trailer count and trailers, then type. createFromParcel reads
 * in the same order. Any mismatch shifts every later read, including the next vehicles in a
 * Production's list.
 */
package com.velravia.mapp.ixletro.model.logdetails

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class Vehicle(
    val license_no: String,
    val odometer: Odometer?,
    val trailers: ArrayList<Trailer>,
    val vehicle_type: String
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(license_no)
        // The flag is needed because a missing odometer has no fields to write. No odometer writes
        // only 0, while one writes 1 and then its own fields.
        if (odometer == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            odometer.writeToParcel(parcel, flags)
        }
        parcel.writeInt(trailers.size)
        for (trailer in trailers) {
            trailer.writeToParcel(parcel, flags)
        }
        parcel.writeString(vehicle_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            val licenseNo = parcel.readString()!!
            // a leading 0 marks a missing odometer
            val odometer = if (parcel.readInt() == 0) null else Odometer.CREATOR.createFromParcel(parcel)
            val size = parcel.readInt()
            val trailers = ArrayList<Trailer>(size)
            for (i in 0 until size) {
                trailers.add(Trailer.CREATOR.createFromParcel(parcel))
            }
            // The type is read last, after all the trailers, to match its position in
            // writeToParcel.
            val vehicleType = parcel.readString()!!
            return Vehicle(licenseNo, odometer, trailers, vehicleType)
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }

}

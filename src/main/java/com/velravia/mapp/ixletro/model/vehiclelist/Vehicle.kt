/*
 * Parcels a vehicle's license number, type and attached trailers. writeToParcel and
 * createFromParcel use the same order: the license number, the trailer count, each Trailer's own
 * record, and then the type. Any change on one side needs the same change on the other.
 */
package com.velravia.mapp.ixletro.model.vehiclelist

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Vehicle(
    val license_no: String,
    val trailers: List<Trailer>,
    val vehicle_type: String
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(license_no)
        dest.writeInt(trailers.size)
        for (i in trailers)
        {
         i.writeToParcel(dest,flags)
        }
        dest.writeString(vehicle_type)
    }

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {

             val   license_no = parcel.readString()!!
             val size = parcel.readInt()
             val trailers = ArrayList<Trailer>(size)
              for (i in 0 until size){
                  trailers.add(Trailer.CREATOR.createFromParcel(parcel))
              }

            val   vehicle_type = parcel.readString()!!

            return Vehicle(
                license_no,trailers,vehicle_type
            )
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Holds one production entry of a log-details reply, with its HtInfo, PpInfo and vehicles, and
 * turns it into an Android Parcel and back. Parcel reads are positional, so writeToParcel and
 * createFromParcel must keep the same field order. Nested objects go through their own
 * writeToParcel and CREATOR. The vehicle list is written as a count followed by each Vehicle.
 */
package com.velravia.mapp.ixletro.model.logdetails

import android.os.Parcel
import android.os.Parcelable
import com.velravia.mapp.ixletro.model.hometerminal.HtInfo
import com.velravia.mapp.ixletro.model.addProduction.PpInfo

import java.util.ArrayList

data class Production(
    val carrier_name: String,
    val ht_info: HtInfo,
    val pp_info: PpInfo,
    val production_id: String,
    val production_name: String,
    val vehicle_list: ArrayList<Vehicle>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carrier_name)
        ht_info.writeToParcel(parcel, flags)
        pp_info.writeToParcel(parcel, flags)
        parcel.writeString(production_id)
        parcel.writeString(production_name)
        // The count comes first so the reader knows how many Vehicle records follow. An empty list
        // writes 0 and reads back as an empty ArrayList.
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
            // A null string read here throws NullPointerException instead of building a Production
            // with missing text.
            val carrierName = parcel.readString()!!
            val htInfo = HtInfo.CREATOR.createFromParcel(parcel)
            val ppInfo = PpInfo.CREATOR.createFromParcel(parcel)
            val productionId = parcel.readString()!!
            val productionName = parcel.readString()!!
            val size = parcel.readInt()
            // The capacity is set to the count read, so adding the vehicles does not resize the
            // list.
            val vehicleList = ArrayList<Vehicle>(size)
            for (i in 0 until size) {
                vehicleList.add(Vehicle.CREATOR.createFromParcel(parcel))
            }
            return Production(carrierName, htInfo, ppInfo, productionId, productionName, vehicleList)
        }

        override fun newArray(size: Int): Array<Production?> {
            return arrayOfNulls(size)
        }
    }

}

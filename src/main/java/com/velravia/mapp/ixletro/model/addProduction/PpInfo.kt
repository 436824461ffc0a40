/*
 * Parcels four carrier and address strings in declaration order: carrier_name, city_province,
 * pp_of_bus_address and zip. writeToParcel writes them and the nested Creator, exposed as CREATOR,
 * reads them back.
 */
package com.velravia.mapp.ixletro.model.addProduction

import android.os.Parcel
import android.os.Parcelable

data class PpInfo(
        val carrier_name: String,
        val city_province: String,
        val pp_of_bus_address: String,
        val zip: String
): Parcelable{
    /**
     * ManualProduction writes these inline between the HtInfo fields and its own id, so adding a
     * field here shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(carrier_name)
        out.writeString(city_province)
        out.writeString(pp_of_bus_address)
        out.writeString(zip)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PpInfo> {
        override fun createFromParcel(parcel: Parcel): PpInfo {
            // A null string at any of the four positions makes !! throw.
            return PpInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PpInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PpInfo> = Creator()

        fun createFromParcel(parcel: Parcel): PpInfo = CREATOR.createFromParcel(parcel)
    }
}

/*
 * Carries three address strings across Android Parcels. writeToParcel writes ht_address,
 * ht_city_province and ht_zip in that order, and the nested Creator, exposed as CREATOR, reads
 * them back in the same order.
 */
package com.velravia.mapp.ixletro.model.addProduction

import android.os.Parcel
import android.os.Parcelable

data class HtInfo(
        val ht_address: String,
        val ht_city_province: String,
        val ht_zip: String
): Parcelable{
    /**
     * ManualProduction calls this directly, so this field order must match both readers.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(ht_address)
        out.writeString(ht_city_province)
        out.writeString(ht_zip)
    }
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<HtInfo> {
        /**
         * Each !! throws if the parcel holds null at that position.
         */
        override fun createFromParcel(parcel: Parcel): HtInfo {
            return HtInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HtInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HtInfo> = Creator()

        fun createFromParcel(parcel: Parcel): HtInfo = CREATOR.createFromParcel(parcel)
    }
}

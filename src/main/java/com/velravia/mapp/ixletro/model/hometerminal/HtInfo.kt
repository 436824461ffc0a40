package com.velravia.mapp.ixletro.model.hometerminal

import android.os.Parcel
import android.os.Parcelable

/**
 * The driver's home terminal as last saved or entered by hand. Written by hand rather than with
 * Parcelize so that containing models can call CREATOR and writeToParcel inline.
 */
data class HtInfo(
    val ht_address: String,
    val ht_city_province: String,
    val ht_display_name: String,
    val ht_zip: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ht_address)
        parcel.writeString(ht_city_province)
        parcel.writeString(ht_display_name)
        parcel.writeString(ht_zip)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HtInfo> {
        override fun createFromParcel(parcel: Parcel): HtInfo {
            return HtInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HtInfo?> {
            return arrayOfNulls(size)
        }
    }
}

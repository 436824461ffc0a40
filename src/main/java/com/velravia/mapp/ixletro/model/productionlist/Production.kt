/*
 * Holds one production entry and makes it Parcelable so it can be passed between Android
 * components; the nested HtInfo and PpInfo are written inline into the same parcel rather than as
 * separate parcelables.
 */
package com.velravia.mapp.ixletro.model.productionlist

import android.os.Parcel
import android.os.Parcelable
import com.velravia.mapp.ixletro.model.addProduction.HtInfo
import com.velravia.mapp.ixletro.model.addProduction.PpInfo

data class Production(
    val carrier_name: String,
    val ht_info: HtInfo,
    val pp_info: PpInfo,
    val production_id: String,
    val production_name: String,
    val dotco_name: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel, because the parcel is
     * read back in sequence with no keys.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carrier_name)
        ht_info.writeToParcel(parcel,flags)
        pp_info.writeToParcel(parcel,flags)
        parcel.writeString(production_id)
        parcel.writeString(production_name)
        parcel.writeString(dotco_name)
    }
    companion object CREATOR : Parcelable.Creator<Production> {
        /**
         * Reads the fields in write order; each non-null assertion throws if the parcel holds a
         * null string at that position.
         */
        override fun createFromParcel(parcel: Parcel): Production {
            return Production(
                parcel.readString()!!,
                HtInfo.createFromParcel(parcel),
                PpInfo.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }
        override fun newArray(size: Int): Array<Production?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Bundles an HtInfo, a PpInfo and a production id and name into one Parcelable. The two nested
 * objects are written and read through their own writeToParcel and CREATOR. They are written
 * inline, with no length or type markers, so reading back depends entirely on the exact sequence.
 */
package com.velravia.mapp.ixletro.model.addProduction

import android.os.Parcel
import android.os.Parcelable

data class ManualProduction(
    var ht_info: HtInfo,
    var pp_info: PpInfo,
    val production_id: String,
    val production_name: String
) :Parcelable
{
    // The order is HtInfo fields, then PpInfo fields, then id, then name, and the Creator below
    // must read them identically.
    override fun writeToParcel(out: Parcel, flag: Int) {
        ht_info.writeToParcel(out, flag)
        pp_info.writeToParcel(out, flag)
        out.writeString(production_id)
        out.writeString(production_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ManualProduction> {
        override fun createFromParcel(parcel: Parcel): ManualProduction {
            return ManualProduction(
                HtInfo.CREATOR.createFromParcel(parcel),
                PpInfo.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                production_name = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ManualProduction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ManualProduction> = Creator()
    }
}

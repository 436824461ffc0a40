/*
 * Carries one icon string per duty status and moves it through a Parcel: writeToParcel writes the
 * four fields, and the static CREATOR reads them back in the same order.
 */
package com.velravia.mapp.ixletro.model.changestatus

import android.os.Parcel
import android.os.Parcelable

data class StatusIcons(
    val driving: String,
    val off_duty: String,
    val on_duty: String,
    val sleeper_berth: String
) : Parcelable {

    /**
     * The write order here must match the read order in createFromParcel, or the values land in
     * the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driving)
        parcel.writeString(off_duty)
        parcel.writeString(on_duty)
        parcel.writeString(sleeper_berth)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<StatusIcons> {
        override fun createFromParcel(parcel: Parcel): StatusIcons {
            // Each !! throws if the parcel yields a null string.
            return StatusIcons(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<StatusIcons?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StatusIcons> = Creator()
    }
}

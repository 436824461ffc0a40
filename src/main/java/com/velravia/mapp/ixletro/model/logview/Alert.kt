/*
 * writeToParcel puts the six strings in declaration order and createFromParcel reads them back by
 * position in that same order, so reordering either side swaps fields without any error.
 */
package com.velravia.mapp.ixletro.model.logview

import android.os.Parcel
import android.os.Parcelable

/**
 * One server popup. Written by hand rather than with Parcelize so that containing models can call
 * CREATOR and writeToParcel inline.
 */
data class Alert(
    val alert_logic: String,
    val alert_message: String,
    val bottom_message: String,
    val button_1: String,
    val button_2: String,
    val title: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(alert_logic)
        parcel.writeString(alert_message)
        parcel.writeString(bottom_message)
        parcel.writeString(button_1)
        parcel.writeString(button_2)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Alert> {
        override fun createFromParcel(parcel: Parcel): Alert {
            // Each !! throws NullPointerException if the parcel holds null at that position.
            return Alert(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Lets the framework build typed Alert arrays when reading Parcelable arrays.
         */
        override fun newArray(size: Int): Array<Alert?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one option as eight strings and carries it through Android Parcels. writeToParcel and the
 * Parcel constructor work by position, so both must keep the same field order. CREATOR hands the
 * constructor to the framework for rebuilding objects. Only is_checked is var, so it alone can
 * change after construction.
 */
package com.velravia.mapp.ixletro.model.ptioption

import android.os.Parcel
import android.os.Parcelable

data class PtiOption(
    val end_date: String,
    val end_location: String,
    val end_time: String,
    var is_checked: String,
    val save_key: String,
    val start_date: String,
    val start_location: String,
    val start_time: String
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel wrote them; a null string read here fails at the
     * !! check.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(end_date)
        parcel.writeString(end_location)
        parcel.writeString(end_time)
        parcel.writeString(is_checked)
        parcel.writeString(save_key)
        parcel.writeString(start_date)
        parcel.writeString(start_location)
        parcel.writeString(start_time)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PtiOption> {
        override fun createFromParcel(parcel: Parcel): PtiOption {
            return PtiOption(parcel)
        }

        override fun newArray(size: Int): Array<PtiOption?> {
            return arrayOfNulls(size)
        }
    }


}

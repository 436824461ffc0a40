/*
 * Holds a header with its Error entries and flattens them into a Parcel as a count, then each
 * Error's own fields, then the header; reading follows the same sequence.
 */
package com.velravia.mapp.ixletro.model.formandmannererror

import android.os.Parcel
import android.os.Parcelable

data class Today(
    val error_list: ArrayList<Error>,
    val header: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        arrayListOf<Error>().apply {
            // The count written first sets how many Errors to read; for a size of 2, two Error
            // bodies are read before the header.
            val size = parcel.readInt()
            for (i in 0 until size) {
                add(Error.createFromParcel(parcel))
            }
        },
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(error_list.size)
        error_list.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(header)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Today> {
        override fun createFromParcel(parcel: Parcel): Today {
            return Today(parcel)
        }

        override fun newArray(size: Int): Array<Today?> {
            return arrayOfNulls(size)
        }
    }
}

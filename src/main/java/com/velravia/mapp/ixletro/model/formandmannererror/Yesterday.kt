/*
 * Carries a header string and a list of Error entries through an Android Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order, and CREATOR sends unparcelling to that
 * constructor.
 */
package com.velravia.mapp.ixletro.model.formandmannererror

import android.os.Parcel
import android.os.Parcelable

data class Yesterday(val error_list: List<Error>,
                     val header: String) : Parcelable {
    /**
     * Reads the count, then exactly that many Error records, then the header. For example, a list
     * of 2 uses one int, two Error records and one string.
     */
    constructor(source: Parcel) : this(
            source.readInt().let { size ->
                ArrayList<Error>(size).apply {
                    repeat(size) { add(Error.CREATOR.createFromParcel(source)) }
                }
            },
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Size followed by the raw entries, without per-item null markers
        writeInt(error_list.size)
        for (error in error_list) {
            error.writeToParcel(this, flags)
        }
        writeString(header)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Yesterday> = object : Parcelable.Creator<Yesterday> {
            override fun createFromParcel(source: Parcel): Yesterday = Yesterday(source)
            override fun newArray(size: Int): Array<Yesterday?> = arrayOfNulls(size)
        }
    }
}

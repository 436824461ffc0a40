/*
 * Carries an image URL and a clickable flag through Android Parcels. writeToParcel and
 * Creator.createFromParcel must keep the same order: url first, then the flag.
 */
package com.velravia.mapp.ixletro.model.outofservice

import android.os.Parcel
import android.os.Parcelable

data class Image(val url: String, val isClickable: Boolean) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        // The flag is stored as an int: 1 for true, 0 for false.
        out.writeInt(if (isClickable) 1 else 0)
    }

    class Creator : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            // Reads in write order, and any nonzero int becomes true. !! throws if the string read
            // back is null.
            return Image(parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}

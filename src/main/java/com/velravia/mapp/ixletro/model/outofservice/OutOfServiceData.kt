/*
 * Lets out-of-service details travel through Android Parcels: uploaded and existing image lists,
 * notes and a reason. writeToParcel writes the four fields in a fixed order.
 * Creator.createFromParcel reads them back in that same order, so a change to one side must be
 * matched on the other.
 */
package com.velravia.mapp.ixletro.model.outofservice

import android.os.Parcel
import android.os.Parcelable

data class OutOfServiceData(
        val images: ArrayList<String>?,
        val notes: String?,
        val reason: String?,
        val existing_images: ArrayList<String>) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OutOfServiceData> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null images list is written as a marker that createStringArrayList reads back as null.
        out.writeStringList(images)
        out.writeString(notes)
        out.writeString(reason)
        out.writeStringList(existing_images)
    }

    class Creator : Parcelable.Creator<OutOfServiceData> {
        override fun createFromParcel(parcel: Parcel): OutOfServiceData {
            // existing_images is non-nullable, so !! throws if a null list is read. images, notes
            // and reason may come back null.
            return OutOfServiceData(parcel.createStringArrayList(), parcel.readString(), parcel.readString(), parcel.createStringArrayList()!!)
        }

        override fun newArray(size: Int): Array<OutOfServiceData?> {
            return arrayOfNulls(size)
        }
    }
}

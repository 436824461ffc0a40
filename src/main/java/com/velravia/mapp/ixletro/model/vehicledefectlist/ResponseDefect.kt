/*
 * Defect entry that can be passed between Android components as a Parcelable. writeToParcel
 * flattens its ten fields in declaration order, and the secondary constructor, reached through
 * CREATOR, reads them back in that same order. Several fields are var, so a selection, note,
 * intensity or image can be edited in place.
 */
package com.velravia.mapp.ixletro.model.vehicledefectlist

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class ResponseDefect(
    var existing_image: String,
    val id: String,
    var image_url: String,
    var intensity: String,

    val name: String,
    var note: String,
    val pdf_field_name: String,
    var selected: String,
    val is_locked: String?,
    val images: ArrayList<String>?
) : Parcelable {
    /**
     * The reads must follow the write order exactly. The !! makes the first eight values required,
     * throwing if any of them was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(existing_image)
        parcel.writeString(id)
        parcel.writeString(image_url)
        parcel.writeString(intensity)
        parcel.writeString(name)
        parcel.writeString(note)
        parcel.writeString(pdf_field_name)
        parcel.writeString(selected)
        parcel.writeString(is_locked)
        // A null list is stored as length -1 and is read back as null.
        parcel.writeStringList(images)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResponseDefect> {
            override fun createFromParcel(parcel: Parcel): ResponseDefect {
                return ResponseDefect(parcel)
            }

            override fun newArray(size: Int): Array<ResponseDefect?> {
                return arrayOfNulls(size)
            }
        }
    }
}

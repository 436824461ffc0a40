/*
 * Represents one vehicle defect entry with its note, intensity, selection state and image
 * references, and makes it Parcelable for passing between Android components. The var fields let
 * callers edit an entry in place. writeToParcel writes twelve values in constructor order, and
 * createFromParcel reads them back in that same order, so the two must change together.
 */
package com.velravia.mapp.ixletro.model.vehicledefectlist

import android.os.Parcel
import android.os.Parcelable

data class Defect(
    var existing_image: String,
    val id: String,
    var image_url: String,
    var intensity: String,
    val name: String,
    var note: String,
    val pdf_field_name: String,
    var selected: String,
    val is_locked: String?,
    val images: ArrayList<String>?,
    val upload_file_limit: String,
    val existing_images: ArrayList<String>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(existing_image)
        parcel.writeString(id)
        parcel.writeString(image_url)
        parcel.writeString(intensity)
        parcel.writeString(name)
        parcel.writeString(note)
        parcel.writeString(pdf_field_name)
        parcel.writeString(selected)
        // is_locked and images may be null, since writeString and writeStringList accept null and
        // the reader keeps both nullable.
        parcel.writeString(is_locked)
        parcel.writeStringList(images)
        parcel.writeString(upload_file_limit)
        parcel.writeStringList(existing_images)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Defect> {
        override fun createFromParcel(parcel: Parcel): Defect {
            // Every read except is_locked and images is asserted with !!, so a null there throws
            // instead of building a Defect.
            return Defect(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString()!!,
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<Defect?> {
            return arrayOfNulls(size)
        }
    }
}

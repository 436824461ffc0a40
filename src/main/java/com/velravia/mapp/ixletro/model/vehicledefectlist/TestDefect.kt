/*
 * Holds one defect entry (its note, intensity, selection flag, lock flag and images) and lets
 * Android pass it between components in a Parcel. writeToParcel and CREATOR.createFromParcel must
 * keep the same fields in the same order with the same types, since a Parcel is read back strictly
 * in sequence. Each Image is written and read by Image's own parcel methods, nested inside this
 * record.
 */
package com.velravia.mapp.ixletro.model.vehicledefectlist

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.velravia.mapp.ixletro.model.outofservice.Image

@SuppressLint("ParcelCreator")
data class TestDefect(
    var existing_image: String,
    val id: String,
    var image_url: String,
    var intensity: String,
    val name: String,
    var note: String,
    val pdf_field_name: String,
    var selected: String,
    val is_locked: String?,
    var image_list:ArrayList<Image>,
    var existing_images:ArrayList<String>,
    val upload_file_limit:String
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(existing_image)
        dest.writeString(id)
        dest.writeString(image_url)
        dest.writeString(intensity)
        dest.writeString(name)
        dest.writeString(note)
        dest.writeString(pdf_field_name)
        dest.writeString(selected)
       dest.writeString(is_locked)
        // The count comes first so the reader knows how many Image records follow. For example,
        // two images write the int 2 and then two Image blocks, and createFromParcel loops exactly
        // twice.
        dest.writeInt(image_list.size)
        for (i in image_list)
        {
            i.writeToParcel(dest,flags)
        }
        dest.writeStringList(existing_images)
        dest.writeString(upload_file_limit)
    }

    companion object CREATOR : Parcelable.Creator<TestDefect> {
        override fun createFromParcel(parcel: Parcel): TestDefect {
            // Every string field except is_locked is asserted non-null with !!, so a null written
            // for any of them throws a NullPointerException on read.
            val  existing_image= parcel.readString()!!
            val   id= parcel.readString()!!
            val   image_url= parcel.readString()!!
            val   intensity= parcel.readString()!!
            val   name= parcel.readString()!!
            val   note= parcel.readString()!!
            val   pdf_field_name= parcel.readString()!!
            val   selected= parcel.readString()!!
           val   is_locked= parcel.readString()
            val size = parcel.readInt()
            val image_list = ArrayList<Image>(size)
            for (i in 0 until size) {
                image_list.add(Image.CREATOR.createFromParcel(parcel))
            }
            val  existing_images = parcel.createStringArrayList()!!
            val   upload_file_limit= parcel.readString()!!
            return TestDefect(
                existing_image,
                id,
                image_url,
                intensity,
                name,
                note,
                pdf_field_name,
                selected,
                is_locked,
                image_list,
                existing_images,
                upload_file_limit
            )
        }

        override fun newArray(size: Int): Array<TestDefect?> {
            return arrayOfNulls(size)
        }
    }



}

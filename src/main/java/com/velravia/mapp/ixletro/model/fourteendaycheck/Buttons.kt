/*
 * Holds three button label strings and moves them through a Parcel. The constructor reads them in
 * the same order that writeToParcel writes them.
 */
package com.velravia.mapp.ixletro.model.fourteendaycheck

import android.os.Parcel
import android.os.Parcelable

data class Buttons(
    val create_off_duty_logs: String,
    val edit_logbook: String,
        val skip: String

    ) : Parcelable {
    /**
     * Each read uses !!, so a null string in the parcel throws NullPointerException. Swapping two
     * reads would not fail, but would quietly swap labels.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(create_off_duty_logs)
        writeString(edit_logbook)
        writeString(skip)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Buttons> = object : Parcelable.Creator<Buttons> {
            override fun createFromParcel(source: Parcel): Buttons = Buttons(source)
            override fun newArray(size: Int): Array<Buttons?> = arrayOfNulls(size)
        }
    }
}

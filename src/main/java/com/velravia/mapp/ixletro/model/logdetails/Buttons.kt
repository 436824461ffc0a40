package com.velravia.mapp.ixletro.model.logdetails

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Which log detail actions are enabled, "1" for enabled.
 */
@Parcelize
data class Buttons(
    val production: String,
    val distance: String,
    val vehicle_license: String
) : Parcelable

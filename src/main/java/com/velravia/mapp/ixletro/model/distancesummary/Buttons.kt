/*
 * Carries the continue_button text; Parcelize generates its Parcel code.
 */
package com.velravia.mapp.ixletro.model.distancesummary

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Buttons(
    val continue_button: String
) : Parcelable

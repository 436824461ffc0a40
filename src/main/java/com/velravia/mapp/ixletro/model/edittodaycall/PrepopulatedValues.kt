/*
 * Read-only values made Parcelable by @Parcelize, so they can travel in a Bundle; outside_city's
 * type must be one Parcelize can write.
 */
package com.velravia.mapp.ixletro.model.edittodaycall

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity

@Parcelize
data class PrepopulatedValues(
        val datetime: String,
        val location: String,
        val outside_city: StartingOutsideCity,
        val remarks: String
) : Parcelable

/*
 * Holds five location strings for a trip ending outside a city; the @Parcelize plugin generates
 * the Parcelable code.
 */
package com.velravia.mapp.ixletro.model.sos

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EndingOutsideCity(
    val highway_no: String,
    val nearest_city: String,
    val nearest_intersecting_roadway: String,
    val nearest_milepost: String,
    val service_plaza_name: String
): Parcelable

/*
 * Holds starting-location strings for a trip outside a city; nearest_city can be reassigned and
 * nearest_milepost may be null.
 */
package com.velravia.mapp.ixletro.model.sos

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StartingOutsideCity(
    val highway_no: String,
    var nearest_city: String,
    val nearest_intersecting_roadway: String,
    val nearest_milepost: String?,
    val service_plaza_name: String
) : Parcelable

/*
 * Outside-city location fields that Parcelize makes parcelable; only nearest_city can be
 * reassigned after construction, the other four stay fixed.
 */
package com.velravia.mapp.ixletro.model.edittodaycall

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OutsideCity(
        val highway_no: String,
        var  nearest_city: String,
        val nearest_intersecting_roadway: String,
        val nearest_milepost: String,
        val service_plaza_name: String
) : Parcelable

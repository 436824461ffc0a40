/*
 * Holds a production's call, in, out, min and max times as Parcelable strings.
 */
package com.velravia.mapp.ixletro.model.savetodaycalltime

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Dotco(
        val call_datetime: String,
        var in_date: String,
        var in_time: String,
        val max_time: String,
        val min_time: String,
        var out_date: String,
        var out_time: String,
        val production_id: String,
        val production_name: String
) : Parcelable

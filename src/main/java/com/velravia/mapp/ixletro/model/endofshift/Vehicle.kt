/*
 * Carries one vehicle's details as strings, with @Parcelize generating Parcelable code so
 * instances can pass between Android components.
 */
package com.velravia.mapp.ixletro.model.endofshift

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Vehicle(
    val license_no: String,
    val production_name: String,
    val recorded_date: String,
    val vehicle_call_datetime: String,
    val vehicle_type: String,
    val is_reviewed: String
) : Parcelable

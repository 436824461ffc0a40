/*
 * Immutable record of one vehicle defect list result. Every scalar value, including flags, dates
 * and the odometer reading, is held as a String, next to a list of Defect entries, error strings
 * and a Buttons value.
 */
package com.velravia.mapp.ixletro.model.vehicledefectlist

import java.util.ArrayList

/**
 * Every property is non-null and has no default, so each must be supplied, and data class equality
 * compares all of them, lists included.
 */
data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val defect_list: ArrayList<Defect>,
    val defects_flag: String,
    val dvir_id: String,
    val header: String,
    val license_no: String,
    val module_name: String,
    val production_name: String,
    val pti_type: String,
    val shift_id: String,
    val shift_type: String,
    val vehicle_call_datetime: String,
    val msg: String,
    val errors: ArrayList<String>,
    val common_notes: String,
    val screen_type: String,
    val next_screen: String,
    val buttons: Buttons,
    val enable_skip: String,
    val no_defects_in_pre_trip: String,
    val title: String,
    val link: String,
    val starting_odometer: String,
    val date: String,

    val odometer_unit: String

)

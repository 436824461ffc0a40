/*
 * Holds a reply's fields, every one a non-null String except errors, so any missing value must
 * arrive as text rather than null.
 */
package com.velravia.mapp.ixletro.model

data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val date: String,
    val license_no: String,
    val module_name: String,
    val production_name: String,
    val screen_type: String,
    val shift_type: String,
    val starting_odometer: String,
    val vehicle_call_datetime: String,
    val dvir_id: String,
    val shift_id: String,
    val pti_type: String,
    val msg: String,
    val errors: ArrayList<String>,
    val enable_skip: String,
    val header: String,
    val odometer_unit: String,
    val ending_odometer: String
)

/*
 * Holds a response's odometer, distance, date and shift values as non-null strings, plus a list of
 * error messages.
 */
package com.velravia.mapp.ixletro.model.distanceconfirmation

/**
 * Odometer and distance values are strings, so any arithmetic must parse them first; errors is a
 * mutable ArrayList, so every holder of this instance sees changes made to it.
 */
data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val day_1: String,
    val day_2: String,
    val display_date: String,
    val dvir_id: String,
    val ending_odometer: String,
    val license_no: String,
    val module_name: String,
    val screen_type: String,
    val shift_id: String,
    val shift_type: String,
    val starting_odometer: String,
    val total_distance: String,
    val errors: ArrayList<String>,
    val msg:String,
    val date:String,
    val day_1_distance:String,
    val day_2_distance:String,
    val process_type:String,
    val odometer_unit:String
)

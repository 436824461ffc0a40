/*
 * Holds one odometer reading reply: dates, shift, vehicle and inspection details, the ending
 * odometer and its unit, errors and a message. Every value except errors is a non-null String, so
 * callers parse numbers and flags themselves.
 */
package com.velravia.mapp.ixletro.model.odometerreading

data class Response(
        val calendar_date: String,
        val call_datetime: String,
        val date: String,
        val dvir_id: String,
        val ending_odometer: String,
        val license_no: String,
        val module_name: String,
        val production_name: String,
        val pti_type: String,
        val screen_type: String,
        val shift_id: String,
        val shift_type: String,
        val vehicle_call_datetime: String,
        val errors: ArrayList<String>,
        val msg: String,
        val enable_skip: String,
        val odometer_unit: String
)

/*
 * Groups the payload: dates and times, identifiers, a message, a list of PtiOption entries and a
 * list of error strings. The fields cannot be reassigned, but both ArrayLists can still be changed
 * in place.
 */
package com.velravia.mapp.ixletro.model.ptioption

import java.util.ArrayList

data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val display_date: String,
    val module_name: String,
    val pti_options: ArrayList<PtiOption>,
    val screen_type: String,
    val shift_type: String,
    val production_name: String,
    val shift_id: String,
    val dvir_id: String,
    val pti_type: String,
    val vehicle_call_datetime: String,
    val license_no: String,
    val errors: ArrayList<String>,
    val msg: String
)

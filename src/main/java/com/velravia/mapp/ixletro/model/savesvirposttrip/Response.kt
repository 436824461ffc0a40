/*
 * Every field is a non-null String except buttons, the upload choices, and errors, an ArrayList of
 * strings kept apart from msg.
 */
package com.velravia.mapp.ixletro.model.savesvirposttrip

data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val dvir_id: String,
    val enable_skip: String,
    val header: String,
    val license_no: String,
    val module_name: String,
    val production_name: String,
    val pti_type: String,
    val screen_type: String,
    val shift_id: String,
    val shift_type: String,
    val vehicle_call_datetime: String,
    val buttons: Buttons,
    val errors: ArrayList<String>,
    val msg: String
)

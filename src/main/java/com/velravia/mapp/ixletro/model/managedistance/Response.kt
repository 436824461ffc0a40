/*
 * Holds one distance-management response: buttons, dates, module, process, screen and shift
 * details, plus errors and message.
 */
package com.velravia.mapp.ixletro.model.managedistance

data class Response(
    val buttons: Buttons,
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val display_date: String,
    val module_name: String,
    val process_type: String,
    val screen_type: String,
    val shift_type: String,
    val errors: ArrayList<String>,
    val msg: String
)

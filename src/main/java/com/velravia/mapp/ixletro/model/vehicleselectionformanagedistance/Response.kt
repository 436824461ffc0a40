/*
 * Holds the reply fields as strings, plus the production list and the error messages.
 */
package com.velravia.mapp.ixletro.model.vehicleselectionformanagedistance

data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val enable_finish: String,
    val module_name: String,
    val process_type: String,
    val production_list: ArrayList<com.velravia.mapp.ixletro.model.endofshift.Production>,
    val screen_type: String,
    val shift_type: String,
    val errors: ArrayList<String>,
    val msg: String,
    val display_date:String,
    val show_done_button:String
)

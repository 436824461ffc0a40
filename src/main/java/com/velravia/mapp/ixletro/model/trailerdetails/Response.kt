/*
 * Holds the trailer-details screen data, with every field a non-null String or String list, so
 * flags such as enable_back and show_vehicle_dropdown are kept as text.
 */
package com.velravia.mapp.ixletro.model.trailerdetails

data class Response(
    val add_process_type: String,
    val calendar_date: String,
    val call_datetime: String,
    val cmv_vehicles: ArrayList<String>,
    val enable_back: String,
    val module_name: String,
    val previous_screen: String,
    val production_name: String,
    val screen_type: String,
    val shift_type: String,
    val trailer_license: String,
    val msg: String,
    val errors: ArrayList<String>,
    val vehicle_license_no: String,
    val show_vehicle_dropdown: String
)

/*
 * Holds a vehicle-list payload: several date, shift and screen strings, the Vehicle entries, a
 * message, an update flag and error strings.
 */
package com.velravia.mapp.ixletro.model.vehiclelist

data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val display_date: String,
    val enable_back: String,
    val module_name: String,
    val screen_type: String,
    val shift_type: String,
    val vehicle_list: ArrayList<Vehicle>,
    val msg:String,
    val update_available:String,
    val errors: ArrayList<String>
    )

/*
 * Payload for the vehicle and trailer screen: date and screen fields as strings, the productions
 * with their vehicles, errors, a message and odometer unit options.
 */
package com.velravia.mapp.ixletro.model.managevehicltrailer

import com.velravia.mapp.ixletro.model.addnewvehicle.OdometerUnitArr

data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val display_date: String,
    val enable_back: String,
    val module_name: String,
    val production_list: ArrayList<Production>,
    val screen_type: String,
    val shift_type: String,
    val errors: ArrayList<String>,
    val msg: String,
    val odometer_unit_arr: ArrayList<OdometerUnitArr>,
)

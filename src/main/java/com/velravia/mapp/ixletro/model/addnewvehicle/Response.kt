/*
 * Carries the add-new-vehicle screen data: vehicle, shift and navigation details, a message with
 * errors, and the odometer unit options.
 */
package com.velravia.mapp.ixletro.model.addnewvehicle

import java.util.ArrayList

/**
 * Every field is non-null; flags and dates stay raw strings with no parsing here.
 */
data class Response(
    val add_process_type: String,
    val calendar_date: String,
    val call_datetime: String,
    val enable_back: String,
    val license_no: String,
    val module_name: String,
    val previous_screen: String,
    val production_name: String,
    val screen_type: String,
    val selected_vehicle_type: String,
    val shift_type: String,
    val errors : ArrayList<String>,
    val msg: String,
    val odometer_unit_arr: ArrayList<OdometerUnitArr>,
    val odomter_unit: String
)

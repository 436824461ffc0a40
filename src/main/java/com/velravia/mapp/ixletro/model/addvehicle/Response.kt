/*
 * Holds one response payload as a Kotlin data class, so equality, hashing, copy and toString all
 * come from its constructor properties. Property names are snake_case and stay as written. Lists
 * are typed ArrayList, so any holder can change them in place. Flags such as enable_back and
 * show_vehicle_dropdown are typed as String.
 */
package com.velravia.mapp.ixletro.model.addvehicle

import com.velravia.mapp.ixletro.model.addProduction.ManualProduction
import com.velravia.mapp.ixletro.model.addnewvehicle.OdometerUnitArr
import com.velravia.mapp.ixletro.model.logview.Alert
import com.velravia.mapp.ixletro.model.saveSOS.Production

/**
 * The productions list uses the imported saveSOS Production, while production_list names the
 * managevehicltrailer Production by its full path, since both types share a simple name. Because
 * buttons is typed Any, callers must cast it before use.
 */
data class Response(
    val add_process_type: String,
    val calendar_date: String,
    val call_datetime: String,
    val enable_back: String,
    val message: String,
    val module_name: String,
    val previous_screen: String,
    val production_name: String,
    val screen_type: String,
    val shift_type: String,
    val trailer_license: String,
    val vehicle_license_no: String,
    val errors: ArrayList<String>,
    val cmv_vehicles: ArrayList<String>,
    val show_vehicle_dropdown: String,
    val odometer_unit_arr: ArrayList<OdometerUnitArr>,
    val odomter_unit: String,
    val license_no: String,
    val selected_vehicle_type: String,
    val sub_header: String,
    val verbiage: String,
    val header: String,
    val heading: String,
    val logbook_date: String,
    val buttons: Any,
    val missing_logs: ArrayList<String>,
    val msg: String,
    val productions: ArrayList<Production>,
    val manual_production: ManualProduction,
    val alerts: ArrayList<Alert>,
    val screen_title: String,
    val current_status: String,
    val display_date: String,
    val missing_pti_form_and_manner_errors: String,
    val certify_log_status: String,
    val production_list: ArrayList<com.velravia.mapp.ixletro.model.managevehicltrailer.Production>,
    val defaultProduction: String,
    val last_added_production: String,
    val skip_production: String

)

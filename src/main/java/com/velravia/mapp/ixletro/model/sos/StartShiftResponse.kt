/*
 * Holds one response about starting a shift as a single value: screen text, dates and times,
 * location, production choices, home terminal details, vehicle odometer units, alerts and errors.
 * Nested records come from the other imported model types, and readers pick out only the
 * properties they need.
 */
package com.velravia.mapp.ixletro.model.sos

import com.velravia.mapp.ixletro.model.addProduction.ManualProduction
import com.velravia.mapp.ixletro.model.addnewvehicle.OdometerUnitArr
import com.velravia.mapp.ixletro.model.hometerminal.HomeTerminalList
import com.velravia.mapp.ixletro.model.hometerminal.HtInfo
import com.velravia.mapp.ixletro.model.logview.Alert
import com.velravia.mapp.ixletro.model.saveSOS.Production

/**
 * As a data class it builds equals, hashCode, toString and copy from every constructor property,
 * lists and nested objects included. The properties are vals, but the ArrayLists can still be
 * changed in place. Dates and times stay as plain Strings, and buttons is typed Any, so readers
 * must parse or cast them.
 */
data class StartShiftResponse(
    val calendar_date: String,
    val call_datetime: String,
    val call_time_validation: CallTimeValidation,
    val created_on: String,
    val ending_outside_city: StartingOutsideCity,
    val hdn_call_datetime: String,
    val location: String,
    val module_name: String,
    val message: String,
    val previous_screen: String,
    val production_name: String,
    val screen_type: String,
    val shift_type: String,
    val starting_outside_city: StartingOutsideCity,
    val errors: ArrayList<String>,
    val productions: ArrayList<Production>,
    val enable_back: String,
    val defaultProduction: String,
    val last_added_production :String,
    val skip_production: String,
    val add_process_type: String,
    val manual_production: ManualProduction,
    val wrap_datetime :String,
    val end_location: String,
    val shift_date: String,
    val home_terminals: ArrayList<HomeTerminalList>,
    val ht_info: HtInfo,
    val license_no: String,
    val selected_vehicle_type: String,
    val odometer_unit_arr: ArrayList<OdometerUnitArr>,
    val odomter_unit: String,
    val sub_header: String,
    val verbiage: String,
    val header: String,
    val heading: String,
    val logbook_date: String,
    val buttons: Any,
    val missing_logs: ArrayList<String>,
    val msg: String,
    val alerts: ArrayList<Alert>,
    val screen_title: String,
    val current_date: String,
    val current_status: String,
    val missing_pti_form_and_manner_errors: String,
    val display_date: String,
    val certify_log_status: String
)

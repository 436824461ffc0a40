/*
 * Plain data holder for a large payload of display strings and lists. The lists hold missing logs,
 * error strings, Alert entries, Production entries and OdometerUnitArr entries.
 */
package com.velravia.mapp.ixletro.model.fourteendaycheck

import com.velravia.mapp.ixletro.model.addnewvehicle.OdometerUnitArr
import com.velravia.mapp.ixletro.model.logview.Alert
import com.velravia.mapp.ixletro.model.managevehicltrailer.Production

data class Response(
    val buttons: Any,
    val calendar_date: String,
    val call_datetime: String,
    val header: String,
    val heading: String,
    val logbook_date: String,
    val missing_logs: ArrayList<String>,
    val module_name: String,
    val screen_type: String,
    val shift_type: String,
    val sub_header: String,
    val verbiage: String,
    val errors: java.util.ArrayList<String>,
    val missing_pti_form_and_manner_errors: String,
    val message: String,
    val msg: String,
    val alerts: ArrayList<Alert>,
    val screen_title: String,
    val current_date: String,
    val current_status: String,
    val display_date: String,
    val certify_log_status: String,

    val production_list: java.util.ArrayList<Production>,
    val enable_back: String,
    val odometer_unit_arr: java.util.ArrayList<OdometerUnitArr>
)

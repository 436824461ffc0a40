/*
 * Groups the fields of one response into a single value: screen and navigation settings, date
 * strings, message text, lists of errors, home terminals, productions, odometer units and alerts,
 * and one ht_info and one buttons object.
 */
package com.velravia.mapp.ixletro.model.saveproduction

import com.velravia.mapp.ixletro.model.addnewvehicle.OdometerUnitArr
import com.velravia.mapp.ixletro.model.hometerminal.HomeTerminalList
import com.velravia.mapp.ixletro.model.hometerminal.HtInfo
import com.velravia.mapp.ixletro.model.logview.Alert
import com.velravia.mapp.ixletro.model.logview.Buttons
import com.velravia.mapp.ixletro.model.productionlist.Production
import java.util.ArrayList

/**
 * Every property is a non-null val, so each must be supplied at construction; the ArrayList
 * contents can still change, and data-class equality and copy cover all of them.
 */
data class Response(
    val add_process_type: String,
    val calendar_date: String,
    val call_datetime: String,
    val enable_back: String,
    val license_no: String,
    val msg: String,
    val message: String,
    val module_name: String,
    val previous_screen: String,
    val production_name: String,
    val screen_type: String,
    val selected_vehicle_type: String,
    val shift_type: String,
    val display_date: String,
    val errors: ArrayList<String>,
    val home_terminals: ArrayList<HomeTerminalList>,
    val ht_info: HtInfo,
    val production_list: ArrayList<Production>,
    val odometer_unit_arr: ArrayList<OdometerUnitArr>,
    val odomter_unit: String,
    val alerts: ArrayList<Alert>,
    val buttons: Buttons,
    val screen_title: String,
    val current_date: String,
    val current_status: String,
    val missing_pti_form_and_manner_errors: String,
    val certify_log_status: String
)

/*
 * Groups, in one immutable data class, the fields a response can carry across several screens:
 * call time and its validation, starting and ending outside-city details, production choices,
 * vehicle odometer units, home terminals and a date range; the types it bundles come from other
 * model packages, and the class only stores them.
 */
package com.velravia.mapp.ixletro.model.previousstep

import com.velravia.mapp.ixletro.model.addProduction.ManualProduction
import com.velravia.mapp.ixletro.model.addnewvehicle.OdometerUnitArr
import com.velravia.mapp.ixletro.model.hometerminal.HomeTerminalList
import com.velravia.mapp.ixletro.model.hometerminal.HtInfo
import com.velravia.mapp.ixletro.model.saveSOS.Production
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity

/**
 * As a data class it gets equals, hashCode, toString and copy built from every constructor
 * property, all declared non-null; errors, odometer_unit_arr, productions and home_terminals are
 * ArrayList, so val fixes only the reference and their contents can still change.
 */
data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val call_time_validation: CallTimeValidation,
    val created_on: String,
    val ending_outside_city: EndingOutsideCity,
    val hdn_call_datetime: String,
    val location: String,
    val module_name: String,
    val previous_screen: String,
    val production_name: String,
    val screen_type: String,
    val shift_type: String,
    val starting_outside_city: StartingOutsideCity,
    val errors:ArrayList<String>,
    val msg:String,
    val message:String,
    val enable_back:String,
    val license_no:String,
    val selected_vehicle_type:String,
    val odometer_unit_arr:ArrayList<OdometerUnitArr>,
    val odomter_unit:String,
    val last_added_production:String,
    val manual_production:ManualProduction,
    val defaultProduction:String,
    val productions:ArrayList<Production>,
    val skip_production:String,
    val add_process_type:String,
    val home_terminals:ArrayList<HomeTerminalList>,
    val ht_info: HtInfo,
    val from_date: String,
    val to_date: String,
    val shift_date: String
)

/*
 * Holds one response payload as plain text fields for labels, dates, odometer and distance figures
 * and signature data, plus nested Today, Yesterday and Alert objects and lists of Production and
 * Dotco entries.
 */
package com.velravia.mapp.ixletro.model.endofshift

import com.velravia.mapp.ixletro.model.formandmannererror.Today
import com.velravia.mapp.ixletro.model.formandmannererror.Yesterday
import com.velravia.mapp.ixletro.model.logview.Alert
import com.velravia.mapp.ixletro.model.savetodaycalltime.Dotco

/**
 * All 41 properties are non-null vals set through the constructor, and the generated equals,
 * hashCode and copy cover every one. Flags such as enable_finish and readings such as
 * ending_odometer are Strings, so callers compare or parse the text themselves. The three
 * ArrayList fields cannot be reassigned but their contents stay mutable.
 */
data class Response(
    val calendar_date : String,
    val call_datetime : String,
    val close_button : String,
    val continue_button : String,
    val display_date : String,
    val edit_log_button : String,
    val module_name : String,
    val screen_type : String,
    val shift_type : String,
    val today : Today,
    val yesterday : Yesterday,
    val errors : ArrayList<String>,
    val msg : String,
    val process_type : String,
    val production_list : ArrayList<Production>,
    val enable_finish : String,
    val show_done_button : String,
    val button_1 : String,
    val button_2 : String,
    val declaration_text : String,
    val dvir_id : String,
    val existing_sign : String,
    val header : String,
    val license_no : String,
    val shift_id : String,
    val sign_image : String,
    val sign_placeholder : String,
    val dotco_list : ArrayList<Dotco>,
    val alert : Alert,
    val reason : String,
    val total_distance : String,
    val date: String,
    val day_1_distance : String,
    val day_2_distance : String,
    val odometer_unit : String,
    val ending_odometer : String,
    val starting_odometer : String,
    val day_1 : String,
    val day_2 : String,
    val vehicle_call_datetime : String,
    val production_name: String
)

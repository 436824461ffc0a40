/*
 * Holds a single response record whose properties cover alerts, buttons, dates, signature,
 * odometer, production and log-day data, and stores them as given with no computation or checks.
 * Every property is a required constructor parameter with no default, so whatever builds it must
 * supply each one, including the nested Alert, Buttons, Today and Yesterday objects.
 */
package com.velravia.mapp.ixletro.model.savetodaycalltime

import com.velravia.mapp.ixletro.model.endofshift.Production
import com.velravia.mapp.ixletro.model.formandmannererror.Today
import com.velravia.mapp.ixletro.model.formandmannererror.Yesterday
import java.util.ArrayList

/**
 * As a data class it gets equals, hashCode, toString and copy over all properties; copy is
 * shallow, so the mutable ArrayList fields stay shared between copies, and flag-like values such
 * as enable_finish or show_done_button are strings compared as text.
 */
data class Response(
    val alerts: ArrayList<com.velravia.mapp.ixletro.model.logview.Alert>,
    val buttons: com.velravia.mapp.ixletro.model.logview.Buttons,
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val current_status: String,
    val display_date: String,
    val module_name: String,
    val msg: String,
    val screen_title: String,
    val screen_type: String,
    val shift_type: String,
    val errors: ArrayList<String>,
    val missing_pti_form_and_manner_errors: String,
    val button_1: String,
    val button_2: String,
    val declaration_text: String,
    val dvir_id: String,
    val existing_sign: String,
    val header: String,
    val sign_image: String,
    val sign_placeholder: String,
    val process_type: String,
    val production_list: ArrayList<Production>,
    val enable_finish: String,
    val show_done_button: String,
    val dotco_list: ArrayList<Dotco>,
    val today: Today,
    val yesterday: Yesterday,
    val close_button: String,
    val continue_button: String,
    val edit_log_button: String,
    val alert: com.velravia.mapp.ixletro.model.logview.Alert,
    val reason: String,
    val total_distance: String,
    val date: String,
    val day_1_distance: String,
    val day_2_distance: String,
    val odometer_unit: String,
    val ending_odometer: String,
    val license_no: String,
    val shift_id: String,
    val starting_odometer: String,
    val day_1: String,
    val day_2: String,
    val vehicle_call_datetime: String,
    val production_name: String

)

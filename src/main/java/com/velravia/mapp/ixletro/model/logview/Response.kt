/*
 * Holds one log-view response: its alerts, buttons, dates, screen and shift details, errors,
 * message and flag values. Every property is non-null, and each flag or status is kept as a String
 * rather than a Boolean.
 */
package com.velravia.mapp.ixletro.model.logview

data class Response(
        val alerts: ArrayList<Alert>,
        val buttons: Buttons,
        val calendar_date: String,
        val call_datetime: String,
        val current_date: String,
        val current_status: String,
        val display_date: String,
        val module_name: String,
        val screen_title: String,
        val screen_type: String,
        val shift_type: String,
        val errors: ArrayList<String>,
        val msg: String,
        val missing_pti_form_and_manner_errors: String,
        val update_available: String,
        val log_success_alert_flag: String,
        val dvir_success_alert_flag:String,
        val certify_log_status:String
)

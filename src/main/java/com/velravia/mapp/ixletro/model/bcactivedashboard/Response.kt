/*
 * Payload held by BcActiveDashboard: nests Buttons and a HoursRemaining list beside plain string
 * fields.
 */
package com.velravia.mapp.ixletro.model.bcactivedashboard

/**
 * Dates, times and statuses stay raw strings, and hours_remaining may hold any number of entries,
 * including none.
 */
data class Response(
        val buttons: Buttons,
        val calendar_date: String,
        val call_datetime: String,
        val current_date: String,
        val current_duty_status: String,
        val display_date: String,
        val hours_remaining: List<HoursRemaining>,
        val logbook_date: String,
        val module_name: String,
        val screen_type: String,
        val shift_type: String
)

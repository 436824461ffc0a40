/*
 * Holds an end-shift response payload: date fields, screen and shift descriptors, error and remark
 * lists, and a wrap-time range.
 */
package com.velravia.mapp.ixletro.model.endshift

import com.velravia.mapp.ixletro.model.edittodaycall.PrepopulatedValues

/**
 * Every field has a non-null type, including the two Alerts fields, alerts and alert.
 */
data class Response(
    val alerts: Alerts,
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val display_date: String,
    val module_name: String,
    val screen_type: String,
    val shift_type: String,
    val errors: ArrayList<String>,
    val msg: String,
    val wraptime_from: String,
    val wraptime_to: String,
    val prepopulated_values:PrepopulatedValues,
    val travel_remarks: ArrayList<String>,
    val alert: Alerts,
    val reason:String
)

package com.velravia.mapp.ixletro.model.edittodaycall

/**
 * The edit screens' time window (calltime_* or wraptime_*, by endpoint) and prepopulated values.
 */
data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val module_name: String,
    val shift_type: String,
    val calltime_from: String,
    val calltime_to: String,
    val wraptime_from: String,
    val wraptime_to: String,
    val yesterday_wrap_datetime: String,
    val prepopulated_values: PrepopulatedValues,
    val travel_remarks: ArrayList<String>,
    val errors: ArrayList<String>,
    val msg: String
)

package com.velravia.mapp.ixletro.model.shiftdetails

/**
 * The edit_* flags are "1" where that time may be edited.
 */
data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val day_no: String,
    val display_date: String,
    val edit_today_call_time: String,
    val edit_today_wrap_time: String,
    val edit_yesterday_wrap_time: String,
    val module_name: String,
    val shift_details: ShiftDetails,
    val shift_type: String,
    val errors: ArrayList<String>,
    val msg: String
)

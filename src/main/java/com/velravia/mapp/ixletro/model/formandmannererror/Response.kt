/*
 * Gathers every field one screen payload may carry: dates, button labels, signature and
 * declaration text, ids such as shift_id and dvir_id, per-day error groups, and a production list.
 */
package com.velravia.mapp.ixletro.model.formandmannererror

import com.velravia.mapp.ixletro.model.endofshift.Production

/**
 * All fields are non-null Strings or lists, including flags such as enable_finish and
 * show_done_button, which hold text rather than Booleans.
 */
data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val close_button: String,
    val continue_button: String,
    val display_date: String,
    val edit_log_button: String,
    val module_name: String,
    val screen_type: String,
    val shift_type: String,
    val today: Today,
    val yesterday: Yesterday,
    val errors: ArrayList<String>,
    val msg: String,
    val button_1: String,
    val button_2: String,
    val declaration_text: String,
    val dvir_id: String,
    val existing_sign: String,
    val header: String,
    val license_no: String,
    val shift_id: String,
    val sign_image: String,
    val sign_placeholder: String,
    val process_type:String,
    val production_list:ArrayList<Production>,
    val enable_finish:String,
    val show_done_button:String
)

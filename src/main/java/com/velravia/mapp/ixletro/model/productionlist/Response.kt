/*
 * Screen-level payload of the production list call: date and display settings, the productions
 * themselves, and any error messages along with a message string.
 */
package com.velravia.mapp.ixletro.model.productionlist

import java.util.ArrayList

data class Response(
    val add_process_type: String,
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val display_date: String,
    val enable_back: String,
    val module_name: String,
    val production_list: ArrayList<Production>,
    val screen_type: String,
    val shift_type: String,
    val errors: ArrayList<String>,
    val msg: String
)

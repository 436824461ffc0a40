/*
 * Holds a log-details reply as plain fields, with its productions in production_list. Unlike the
 * other classes here, it is not Parcelable, so only its Production items can be parceled.
 */
package com.velravia.mapp.ixletro.model.logdetails

import java.util.ArrayList

data class Response(
    val buttons: Buttons,
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val display_date: String,
    val distance_travelled: String,
    val driver_id: String,
    val driver_name: String,
    val mileage: String,
    val module_name: String,
    val production_list: ArrayList<Production>,
    val ruleset: String,
    val shift_type: String,
    val errors: ArrayList<String>,
    val msg: String,
    val update_available: String
)

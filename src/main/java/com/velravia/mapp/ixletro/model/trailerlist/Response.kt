/*
 * Carries the trailer-list screen data: date and shift fields, the Trailer entries, and msg and
 * errors for reporting problems.
 */
package com.velravia.mapp.ixletro.model.trailerlist

data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val current_date: String,
    val display_date: String,
    val enable_back: String,
    val module_name: String,
    val screen_type: String,
    val shift_type: String,
    val trailer_list: ArrayList<Trailer>,

    val msg:String,
    val errors:ArrayList<String>
)

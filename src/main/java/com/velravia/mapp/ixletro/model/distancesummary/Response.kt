package com.velravia.mapp.ixletro.model.distancesummary

/**
 * Distances, speeds and hours are display text; speed_violation is "1" when the average speed
 * breaks the limit.
 */
data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val display_date: String,
    val module_name: String,
    val screen_type: String,
    val shift_type: String,
    val total_distance_km: String,
    val total_distance_miles: String,
    val average_kmph: String,
    val average_mph: String,
    val speed_violation: String,
    val hours_driven: String,
    val buttons: Buttons,
    val errors: ArrayList<String>,
    val msg: String
)

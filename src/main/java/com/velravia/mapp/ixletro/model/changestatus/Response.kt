/*
 * Carries duty-status fields and reuses PrepopulatedValues and StartingOutsideCity from other
 * packages. It shares its simple name with the certify-log Response, so imports decide which one
 * is meant.
 */
package com.velravia.mapp.ixletro.model.changestatus

import com.velravia.mapp.ixletro.model.edittodaycall.PrepopulatedValues
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity

/**
 * Kotlin's ArrayList aliases java.util.ArrayList, so travel_remarks and errors have the same type.
 */
data class Response(
        val calendar_date: String,
        val call_datetime: String,
        val current_date: String,
        val current_duty_status: String,
        val display_date: String,
        val duty_status_cnt: String,
        val is_co_driver_recorded: String,
        val module_name: String,
        val notes_char_limit: String,
        val prepopulated_values: PrepopulatedValues,
        val shift_type: String,
        val start_time_from: String,
        val status_icons: StatusIcons,
        val travel_remarks: java.util.ArrayList<String>,
        val outside_city: StartingOutsideCity,
        val errors: ArrayList<String>,
        val msg: String
)

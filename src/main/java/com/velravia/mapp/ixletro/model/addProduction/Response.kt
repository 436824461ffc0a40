/*
 * Holds the payload carried by AddProduction: mostly string fields describing screen and process
 * state, a ManualProduction, and an ArrayList of saveSOS Production entries.
 */
package com.velravia.mapp.ixletro.model.addProduction

import com.velravia.mapp.ixletro.model.saveSOS.Production

import java.util.ArrayList

data class Response(
    val add_process_type: String,
    val calendar_date: String,
    val call_datetime: String,
    val defaultProduction: String,
    val enable_back: String,
    val last_added_production: String,
    val manual_production: ManualProduction,
    val message: String,
    val module_name: String,
    val previous_screen: String,
    val productions: ArrayList<Production>,
    val screen_type: String,
    val shift_type: String,
    val skip_production: String
)

/*
 * Payload of a save reply, holding screen and flow settings, production choices, home terminal
 * data and error messages.
 */
package com.velravia.mapp.ixletro.model.saveSOS

import com.velravia.mapp.ixletro.model.addProduction.ManualProduction
import com.velravia.mapp.ixletro.model.hometerminal.HomeTerminalList
import com.velravia.mapp.ixletro.model.hometerminal.HtInfo
import java.util.ArrayList

/**
 * Unlike Production it is not Parcelable; lists use java.util.ArrayList, and every field other
 * than the lists and nested objects is a non-null String, including flags such as enable_back and
 * update_available.
 */
data class Response(
    val add_process_type: String,
    val calendar_date: String,
    val call_datetime: String,
    val defaultProduction: String,
    val enable_back: String,
    val last_added_production: String,
    val manual_production: ManualProduction,
    val msg: String,
    val module_name: String,
    val previous_screen: String,
    val productions: ArrayList<Production>,
    val screen_type: String,
    val shift_type: String,
    val skip_production: String,
    val errors: ArrayList<String>,
    val update_available: String,
    val home_terminals: ArrayList<HomeTerminalList>,
    val ht_info: HtInfo,
    val production_name: String

)

/*
 * Holds one response as read-only non-null properties: plain strings, a list of HomeTerminal
 * entries and a single HtInfo, with data-class value equality and copy.
 */
package com.velravia.mapp.ixletro.model.d3saveproduction

data class Response(
    val calendar_date: String,
    val call_datetime: String,
    val home_terminals: List<HomeTerminal>,
    val ht_info: HtInfo,
    val message: String,
    val module_name: String,
    val previous_screen: String,
    val production_name: String,
    val screen_type: String,
    val shift_type: String
)

/*
 * Bundles the button labels, two lists of CommonCycleLimitDetails, error strings and a message
 * into one record; the properties are read-only, but the ArrayLists they hold can still be
 * changed.
 */
package com.velravia.mapp.ixletro.model.cyclelimitdetails

data class Response(
    val buttons: Buttons,
    val on_duty_cycle_limit_details: ArrayList<CommonCycleLimitDetails>,
    val driving_cycle_limit_details: ArrayList<CommonCycleLimitDetails>,
    val errors: ArrayList<String>,
    val msg: String
)

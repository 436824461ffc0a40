/*
 * Groups three string values, read through Response.buttons, in one immutable data class.
 */
package com.velravia.mapp.ixletro.model.cyclelimitdetails

data class Buttons(
    val Close: String,
    val Driving: String,
    val OnDuty: String
)

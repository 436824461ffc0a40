/*
 * Pairs a StartShiftResponse payload with a status string in one immutable value object.
 */
package com.velravia.mapp.ixletro.model.sos

data class StartShift(
    val response: StartShiftResponse,
    val status: String
)

/*
 * Pairs a Response payload with a status string as a value-compared data holder.
 */
package com.velravia.mapp.ixletro.model.endofshift

data class BcEndOfShiftResponse(
    val response: Response,
    val status: String
)

/*
 * Wraps a Response payload together with a status string.
 */
package com.velravia.mapp.ixletro.model.endshift

data class BcEndShiftResponse(
    val response: Response,
    val status: String
)

/*
 * Wraps a Response payload together with a status string.
 */
package com.velravia.mapp.ixletro.model.fourteendaycheck

data class FourteenDayCheck(
    val response: Response,
    val status: String
)

/*
 * Pairs the shift details Response with its status string; both non-null.
 */
package com.velravia.mapp.ixletro.model.shiftdetails

data class BcShiftDetailsResponse(
    val response: Response,
    val status: String
)

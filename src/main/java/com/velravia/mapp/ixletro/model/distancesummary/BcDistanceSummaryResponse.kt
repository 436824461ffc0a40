/*
 * Pairs the distance summary Response with its status string; both non-null.
 */
package com.velravia.mapp.ixletro.model.distancesummary

data class BcDistanceSummaryResponse(
    val response: Response,
    val status: String
)

/*
 * Top-level wrapper that pairs a status string with the production list Response payload.
 */
package com.velravia.mapp.ixletro.model.productionlist

data class BcProductionListResponse(
    val response: Response,
    val status: String
)

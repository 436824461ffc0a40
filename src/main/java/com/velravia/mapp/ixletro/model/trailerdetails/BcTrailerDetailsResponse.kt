/*
 * Top-level wrapper pairing a trailer-details payload with a status string.
 */
package com.velravia.mapp.ixletro.model.trailerdetails

data class BcTrailerDetailsResponse(
    val response: Response,
    val status: String
)

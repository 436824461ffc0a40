/*
 * Top-level wrapper pairing a trailer-list payload with a status string.
 */
package com.velravia.mapp.ixletro.model.trailerlist

data class BcTrailerListResponse(
    val response: Response,
    val status: String
)

/*
 * Pairs this package's own Response, not the editproduction one, with a status string.
 */
package com.velravia.mapp.ixletro.model.edittodaycall

data class BcEditTodaysCallResponse(
    val response: Response,
    val status: String
)

/*
 * Pairs a Response payload with its status string as one top-level result.
 */
package com.velravia.mapp.ixletro.model.formandmannererror

data class BcFormAndMannerErrorResponse(
    val response: Response,
    val status: String
)

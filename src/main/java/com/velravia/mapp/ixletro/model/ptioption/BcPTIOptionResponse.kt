/*
 * Pairs a status string with the Response payload, both read-only.
 */
package com.velravia.mapp.ixletro.model.ptioption

data class BcPTIOptionResponse(
    val response: Response,
    val status: String
)

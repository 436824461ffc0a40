/*
 * Pairs a Response payload with a status string; both are read-only.
 */
package com.velravia.mapp.ixletro.model.editproduction

data class BcEditProductionResponse(
        val response: Response,
        val status: String
)

/*
 * Pairs a status string with the Response payload it wraps.
 */
package com.velravia.mapp.ixletro.model.addProduction

data class AddProduction(
    val response: Response,
    val status: String
)

/*
 * Pairs a status string with the Response payload it wraps.
 */
package com.velravia.mapp.ixletro.model.addvehicle

data class AddVehicle(
    val response: Response,
    val status: String
)

/*
 * Pairs a status string with a vehicle-list Response payload.
 */
package com.velravia.mapp.ixletro.model.vehiclelist

data class BcVehicleListResponse(
    val response: Response,
    val status: String

    )

/*
 * Wraps a Response payload together with a status string.
 */
package com.velravia.mapp.ixletro.model.vehicleselectionformanagedistance

data class BcVehicleSelectionForMDResponse(
    val response: Response,
    val status: String
)

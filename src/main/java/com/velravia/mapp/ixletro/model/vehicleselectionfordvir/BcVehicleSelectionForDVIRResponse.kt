/*
 * Pairs a Response payload with a status string.
 */
package com.velravia.mapp.ixletro.model.vehicleselectionfordvir

data class BcVehicleSelectionForDVIRResponse(

        val response: Response,

        val status: String
)

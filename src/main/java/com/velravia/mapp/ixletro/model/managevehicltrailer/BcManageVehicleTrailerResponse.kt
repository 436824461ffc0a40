/*
 * Top-level reply wrapper that pairs a status string with the Response payload.
 */
package com.velravia.mapp.ixletro.model.managevehicltrailer

data class BcManageVehicleTrailerResponse(
    val response: Response,
    val status: String
)

/*
 * Pairs a vehicle defect list response body with its status string.
 */
package com.velravia.mapp.ixletro.model.vehicledefectlist

data class BcVehicleDefectListResponse(
    val response: Response,
    val status: String
)

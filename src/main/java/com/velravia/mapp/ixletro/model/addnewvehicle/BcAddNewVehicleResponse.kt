/*
 * Pairs a status string with the nested Response payload of the add-new-vehicle reply.
 */
package com.velravia.mapp.ixletro.model.addnewvehicle

data class BcAddNewVehicleResponse(
    val response: Response,
    val status: String
)

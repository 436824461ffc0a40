/*
 * Pairs a status string with a Response, which resolves to this package's own Response type.
 */
package com.velravia.mapp.ixletro.model.d3saveproduction

data class AddProductionSave(
    val response: Response,
    val status: String
)

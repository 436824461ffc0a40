/*
 * Pairs one Response with its status string in a single value.
 */
package com.velravia.mapp.ixletro.model.saveproduction

data class SaveProduction(
    val response: Response,
    val status: String
)

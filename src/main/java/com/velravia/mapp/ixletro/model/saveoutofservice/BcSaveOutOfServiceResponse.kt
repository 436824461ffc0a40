/*
 * Pairs a status string with the detailed Response payload of a save-out-of-service reply.
 */
package com.velravia.mapp.ixletro.model.saveoutofservice

data class BcSaveOutOfServiceResponse(
    val response: Response,
    val status: String
)

/*
 * Wraps an odometer reading Response with its status string.
 */
package com.velravia.mapp.ixletro.model.odometerreading

data class BcGetOdometerReadingResponse(
        val response: Response,
        val status: String
)

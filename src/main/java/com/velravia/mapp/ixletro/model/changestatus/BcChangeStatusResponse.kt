/*
 * Wraps the change-status Response from this package together with a status string.
 */
package com.velravia.mapp.ixletro.model.changestatus

data class BcChangeStatusResponse(
        val response: Response,
        val status: String
)

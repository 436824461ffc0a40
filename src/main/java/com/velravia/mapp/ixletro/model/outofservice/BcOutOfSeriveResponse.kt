/*
 * Pairs a status string with this package's Response type.
 */
package com.velravia.mapp.ixletro.model.outofservice

data class BcOutOfSeriveResponse(
        val response: Response,
        val status: String
)

/*
 * Wraps a certify-log payload together with a status string.
 */
package com.velravia.mapp.ixletro.model.certitylog

data class BcCertifyLogResponse(
        val response: Response,
        val status: String
)

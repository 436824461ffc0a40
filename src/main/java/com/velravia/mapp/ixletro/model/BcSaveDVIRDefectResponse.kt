/*
 * Pairs a Response payload with a plain status string; both fields are required and non-null.
 */
package com.velravia.mapp.ixletro.model

data class BcSaveDVIRDefectResponse(
    val response: Response,
    val status: String
)

/*
 * Pairs this package's Response with its status string; both required.
 */
package com.velravia.mapp.ixletro.model.savesvirposttrip

data class BcSaveDVIRPostTripResponse(
    val response: Response,
    val status: String
)

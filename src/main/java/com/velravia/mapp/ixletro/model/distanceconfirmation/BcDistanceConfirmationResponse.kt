/*
 * Pairs this package's Response with a status string; both are non-null.
 */
package com.velravia.mapp.ixletro.model.distanceconfirmation

data class BcDistanceConfirmationResponse(val response: Response, val status: String)

/*
 * Pairs a distance-management response body with its status string.
 */
package com.velravia.mapp.ixletro.model.managedistance

data class BcManageDistanceResponse(
    val response: Response,
    val status: String
)

/*
 * Same shape: a status string beside this package's own Response.
 */
package com.velravia.mapp.ixletro.model.cyclelimitdetails

data class CycleLimitDetails(
    val response: Response,
    val status: String
)

/*
 * Pairs the log details Response with its status string; both non-null.
 */
package com.velravia.mapp.ixletro.model.logdetails

data class BcLogDetailsResponse(
    val response: Response,
    val status: String
)

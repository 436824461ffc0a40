/*
 * Pairs the log view Response with its status string; both non-null.
 */
package com.velravia.mapp.ixletro.model.logview

data class LogViewResponse(
    val response: Response,
    val status: String
)

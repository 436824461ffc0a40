/*
 * Pairs a status string with the Response type of this package.
 */
package com.velravia.mapp.ixletro.model.createoffdutylogs

data class CreateOffDutyLogs(
    val response: Response,
    val status: String
)

/*
 * Top-level wrapper that pairs a status string with its Response payload.
 */
package com.velravia.mapp.ixletro.model.saveSOS

data class SaveSOS(
    val response: Response,
    val status: String
)

/*
 * Top-level holder that pairs a status string with the dashboard Response.
 */
package com.velravia.mapp.ixletro.model.bcactivedashboard

data class BcActiveDashboard(
        val response: Response,
        val status: String
)

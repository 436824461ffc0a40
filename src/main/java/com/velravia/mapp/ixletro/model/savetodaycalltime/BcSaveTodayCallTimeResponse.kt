/*
 * Wraps a Response together with a status string; not Parcelable.
 */
package com.velravia.mapp.ixletro.model.savetodaycalltime

data class BcSaveTodayCallTimeResponse(
        val response: Response,
        val status: String
)

/*
 * Holds one key/value row with a sub-value, status and hideYesterdayCall, all kept as Strings.
 */
package com.velravia.mapp.ixletro.model

data class ShiftDetailsAdapterModel(
    val key: String,
    val value: String,
    val subValue: String,
    val status: String,
    val hideYesterdayCall : String
)

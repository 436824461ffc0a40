/*
 * Holds start_end and start_time as two strings with value-based equality.
 */
package com.velravia.mapp.ixletro.model.previousstep

data class CallTimeValidation(
    val start_end: String,
    val start_time: String
)

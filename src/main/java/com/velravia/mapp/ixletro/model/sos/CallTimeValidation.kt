/*
 * Holds four string values in one immutable value object that Java serialization can write and
 * read.
 */
package com.velravia.mapp.ixletro.model.sos

import java.io.Serializable

data class CallTimeValidation(
    val start_end: String,
    val start_time: String,
    val wrap_start: String,
    val wrap_end: String
) : Serializable

/*
 * Groups a heading with a list of error message strings as plain data.
 */
package com.velravia.mapp.ixletro.model.endofshift

data class Error(
    val errors: List<String>,
    val heading: String
)

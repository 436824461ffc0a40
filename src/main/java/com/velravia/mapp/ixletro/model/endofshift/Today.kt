/*
 * Holds a header string paired with a list of Error entries.
 */
package com.velravia.mapp.ixletro.model.endofshift

data class Today(
    val error_list: List<Error>,
    val header: String
)

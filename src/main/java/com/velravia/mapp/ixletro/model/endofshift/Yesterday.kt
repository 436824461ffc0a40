/*
 * Pairs a header with an untyped error list, unlike Today's Error list.
 */
package com.velravia.mapp.ixletro.model.endofshift

data class Yesterday(
    val error_list: List<Any>,
    val header: String
)

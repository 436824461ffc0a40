/*
 * Pairs a type string with a data string and has no behaviour of its own.
 */
package com.velravia.mapp.ixletro.model.formandmannererror

data class FormMannerErrorObject(
    val type: String,
    val data: String
)

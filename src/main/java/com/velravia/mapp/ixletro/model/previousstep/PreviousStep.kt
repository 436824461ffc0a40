/*
 * Wraps this package's Response with a status string, compared by value.
 */
package com.velravia.mapp.ixletro.model.previousstep

data class PreviousStep(
    val response: Response,
    val status: String
)

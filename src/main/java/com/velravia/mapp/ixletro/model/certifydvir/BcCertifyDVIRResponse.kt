/*
 * Wraps a Response payload together with its status string.
 */
package com.velravia.mapp.ixletro.model.certifydvir

data class BcCertifyDVIRResponse(
    val response : Response,
    val status : String

)

/*
 * Plain data holder for three vehicle-type strings, compared and copied by value.
 */
package com.velravia.mapp.ixletro.model.editvehicle

data class VehicleTypes(
    val non_cmv: String,
    val pass_cmv: String,
    val prop_cmv: String
)

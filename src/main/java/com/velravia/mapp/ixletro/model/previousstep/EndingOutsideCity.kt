/*
 * Holds five location strings describing where a trip ends outside a city.
 */
package com.velravia.mapp.ixletro.model.previousstep

data class EndingOutsideCity(
    val highway_no: String,
    val nearest_city: String,
    val nearest_intersecting_roadway: String,
    val nearest_milepost: String,
    val service_plaza_name: String
)

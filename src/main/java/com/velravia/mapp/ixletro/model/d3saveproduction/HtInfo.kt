/*
 * Keeps address details as four plain strings; the data class generates equality over all of them.
 */
package com.velravia.mapp.ixletro.model.d3saveproduction

data class HtInfo(
    val ht_address: String,
    val ht_city_province: String,
    val ht_display_name: String,
    val ht_zip: String
)

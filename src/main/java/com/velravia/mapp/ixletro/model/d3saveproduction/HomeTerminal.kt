/*
 * Holds a home terminal's address, city or province, display name and zip.
 */
package com.velravia.mapp.ixletro.model.d3saveproduction

data class HomeTerminal(
    val ht_address: String,
    val ht_city_province: String,
    val ht_display_name: String,
    val ht_zip: String
)

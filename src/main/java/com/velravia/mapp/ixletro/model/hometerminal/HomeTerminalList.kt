package com.velravia.mapp.ixletro.model.hometerminal

import java.io.Serializable

/**
 * One home terminal offered for selection. Serializable, because the list travels as a
 * Serializable extra.
 */
data class HomeTerminalList(
    val ht_address: String,
    val ht_city_province: String,
    val ht_display_name: String,
    val ht_zip: String
) : Serializable

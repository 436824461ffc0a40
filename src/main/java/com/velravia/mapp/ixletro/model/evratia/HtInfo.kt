package com.velravia.mapp.ixletro.model.evratia

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The driver's home terminal as last saved or entered by hand.
 */
@Parcelize
data class HtInfo(
    val ht_address: String,
    val ht_city_province: String,
    val ht_display_name: String,
    val ht_zip: String
) : Parcelable
